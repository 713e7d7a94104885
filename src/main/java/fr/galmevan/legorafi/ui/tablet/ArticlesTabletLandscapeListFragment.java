/*
 * Lists one category's articles, newest first, for tablets in landscape and passes clicks on to
 * HomeTabletLandscapeActivity. A CursorLoader, restarted on every resume, feeds the inner adapter.
 * The adapter puts a header row before each run of articles with the same relative date, and maps
 * a list position to a cursor row by subtracting the headers before it. The current article index
 * is counted in cursor rows, saved with the category, and used to check the matching row.
 * Refresh-complete events for this category switch the empty view to the no-article text or to an
 * error.
 */
package fr.galmevan.legorafi.ui.tablet;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.SherlockListFragment;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.bus.TabRefreshCompleteEvent;
import fr.galmevan.legorafi.data.manager.ArticlesUpdateManager;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.component.handset.EmptyView;
import fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletLandscapeView;
import fr.galmevan.legorafi.util.DateUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Articles list for a tab in tablets in landscape mode
 *
 */
public class ArticlesTabletLandscapeListFragment extends SherlockListFragment
        implements AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These keys are used both for the fragment arguments and for the saved instance state.
     */
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_CURRENT_ARTICLE = "current_article";

    public ArticlesPhabletLandscapeAdapter mArticlesAdapter;
    private ArticlesUpdateManager mArticlesUpdateManager;
    private Category mCategory;
    private Uri mUri;
    /**
     * Latest scroll state; it is passed to every row's setData while binding.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Index of the highlighted article in cursor rows, headers excluded; getView compares it with
     * getItemId.
     */
    private int mCurrentArticle = 0;

    public static Fragment newInstance(Category category) {
        Fragment fragment = new ArticlesTabletLandscapeListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @InjectView(R.id.emptyView) EmptyView mEmptyView;
    @InjectView(android.R.id.list) ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_articles, null);
        ButterKnife.inject(this, view);

        // The empty view is shown whenever the adapter has zero rows, including before the first
        // load.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Converts a list position to a cursor row. With headers at 0 and 3, clicking position 5
        // counts 2 headers, giving article 3.
        int articlePosition = position - mArticlesAdapter.getNbHeadersBeforeView(position);
        ((HomeTabletLandscapeActivity) getActivity()).onArticleListItemClick(articlePosition);
    }

    /**
     * Set the current article and scroll the list to it
     * @param position position of the article, headers excluded
     */
    public void setCurrentArticle(int position) {
        // Looks for the first data row whose header-free id equals position. If none matches there
        // is no scroll, but the highlight is still updated.
        for (int i = 0; i < mArticlesAdapter.getCount(); i++) {
            int type = mArticlesAdapter.getItemViewType(i);
            // Only for the data, not the header
            if (type == ArticlesPhabletLandscapeAdapter.ITEM_TYPE_DATA) {
                long itemIDPosition = mArticlesAdapter.getItemId(i);
                if (itemIDPosition == position) {
                    // We might have to go to this article
                    mListView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
        mCurrentArticle = position;
        // Redraws the rows so the checked state moves to the new article.
        mArticlesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mArticlesUpdateManager = LeGorafiApplication.getArticlesUpdateManager();

        // Arguments from newInstance hold only the category, so getInt gives its default of 0 for
        // the current article. Otherwise the values come from the saved state.
        if(getArguments() != null) {
            mCurrentArticle = getArguments().getInt(EXTRA_CURRENT_ARTICLE);
            mCategory = getArguments().getParcelable(EXTRA_CATEGORY);
        } else {
            mCurrentArticle =  savedInstanceState.getInt(EXTRA_CURRENT_ARTICLE);
            mCategory = savedInstanceState.getParcelable(EXTRA_CATEGORY);
        }

        mUri = CategoriesHelper.getCategoryUri(mCategory);
        // The adapter starts with a null cursor and has zero rows until the loader delivers one.
        mArticlesAdapter = new ArticlesPhabletLandscapeAdapter(getActivity(), null);
        setListAdapter(mArticlesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries on every resume. Loader id 0 is the one destroyed in onDestroy.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so refresh events arrive for the
        // fragment's whole lifetime, even while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getLoaderManager().destroyLoader(0);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_CURRENT_ARTICLE, mCurrentArticle);
        outState.putParcelable(EXTRA_CATEGORY, mCategory);
    }

    // -------------------------- Loader ---------------------------------------------

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // PUB_DATE must be in the projection because computeSection reads it. The descending date
        // order keeps articles of the same relative date next to each other, which the grouping
        // relies on.
        String[] projection = new String[] {
                LeGorafiContent.Articles.Columns.ID.getName(),
                LeGorafiContent.Articles.Columns.TITLE.getName(),
                LeGorafiContent.Articles.Columns.DESCRIPTION.getName(),
                LeGorafiContent.Articles.Columns.PUB_DATE.getName(),
                LeGorafiContent.Articles.Columns.MEDIUM_THUMBNAIL.getName(),
                LeGorafiContent.Articles.Columns.LARGE_THUMBNAIL.getName() };

        String order = LeGorafiContent.Articles.Columns.PUB_DATE.getName() + " DESC";

        return new CursorLoader(getActivity(), mUri, projection, null, null, order);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        // If we have no article and we are not in a refresh process, indicate that there's no article found
        if (!mArticlesUpdateManager.isRefreshing() && cursor.getCount() == 0) {
            mEmptyView.setEmpty(R.string.articles_no_article);
        }

        // changeCursor also recomputes the date sections before the list redraws.
        mArticlesAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // With a null cursor getCount returns 0, so the list no longer touches the released
        // cursor.
        mArticlesAdapter.changeCursor(null);
    }


    // ------------------------------------------------------------------------

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // ------------------------------------------------------------------------

    public void onEventMainThread(TabRefreshCompleteEvent event) {
        // The category is matched by reference (==), not with equals.
        if (event.category == mCategory) {
            if (event.success) {
                mEmptyView.setEmpty(R.string.articles_no_article);
            } else {
                mEmptyView.setError();
            }
        }
    }

    // ------------------------------------------------------------------------

    private class ArticlesPhabletLandscapeAdapter extends BaseAdapter {

        /**
         * getItemViewType must return a value below TYPE_COUNT, so the only types are 0 for a
         * header and 1 for a data row.
         */
        private static final int TYPE_COUNT = 2;
        private static final int ITEM_TYPE_HEADER = 0;
        private static final int ITEM_TYPE_DATA = 1;

        private Cursor mCursor;
        private LayoutInflater mInflater;

        /** List of dates */
        private final LinkedHashMap<String, Integer> mPositionInListForDate = new LinkedHashMap<String, Integer>();
        private String[] mSections;
        /**
         * Number of header rows; getCount adds it to the cursor count, so 5 articles over 2 dates
         * give 7 rows.
         */
        private int mSectionCount;

        public ArticlesPhabletLandscapeAdapter(Context context, Cursor cursor) {
            mCursor = cursor;
            mInflater = LayoutInflater.from(context);
            computeSection(cursor);
        }

        @Override
        public int getCount() {
            return mCursor == null ? 0 : mCursor.getCount() + mSectionCount;
        }

        /**
         * Deduce the type of data for the position asked
         * @param position position of the item in the list
         * @return an int indicating if this is an item header of a data item
         */
        @Override
        public int getItemViewType(int position) {
            // A position is a header only if it equals one of the stored header positions.
            return mPositionInListForDate.containsValue(position) ? ITEM_TYPE_HEADER : ITEM_TYPE_DATA;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its list position; callers use getItemId for the cursor row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Cursor row for a data position: the position minus the headers at or before it.
            int section = getNbHeadersBeforeView(position);
            return position - section;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int type = getItemViewType(position);

            if (type == ITEM_TYPE_HEADER) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_article_date, null);
                }
                // Walks the header positions in insertion order; the index of the match is also
                // the index of its label in mSections.
                final Collection<Integer> positions = mPositionInListForDate.values();
                int cpt = 0;
                for (Integer pos : positions) {
                    if (pos == position) {
                        ((TextView) convertView).setText(mSections[cpt]);
                        return convertView;
                    }
                    cpt++;
                }
                return convertView;
            } else if (type == ITEM_TYPE_DATA) {

                long itemId = getItemId(position);
                // Moves the shared cursor to this article's row before setData reads from it.
                mCursor.moveToPosition((int) itemId);

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_article, null);
                }

                final ArticlePhabletLandscapeView articlePhabletLandscapeView = (ArticlePhabletLandscapeView) convertView;
                articlePhabletLandscapeView.setData(mCursor, mScrollState);

                if (itemId == mCurrentArticle) {
                    articlePhabletLandscapeView.setChecked(true);
                } else {
                    articlePhabletLandscapeView.setChecked(false);
                }

            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled, so onListItemClick only ever receives data rows.
            return getItemViewType(position) != ITEM_TYPE_HEADER;
        }

        /**
         * Change cursor in adapter
         */
        public void changeCursor(Cursor cursor) {
            mCursor = cursor;
            // Sections are recomputed before the notify, so getCount and the view types agree with
            // the new cursor.
            computeSection(cursor);
            this.notifyDataSetChanged();
        }

        /**
         * Return the number of section headers between the beginning of the list and the given position
         * @param position
         * @return
         */
        public int getNbHeadersBeforeView(int position) {

            // Counts header positions up to and including position, stopping at the first larger
            // one. This works because the positions ascend; for example, position 2 with headers
            // at 0 and 3 gives 1.
            final Collection<Integer> positions = mPositionInListForDate.values();
            int cpt = 0;
            for (Integer pos : positions) {
                if (pos > position) break;
                cpt++;
            }

            return cpt;
        }

        /**
         * Compute dates for sections
         * @param cursor
         */
        public void computeSection(Cursor cursor) {
            // A null cursor leaves the section data untouched; getCount still returns 0 because
            // mCursor is null.
            if (cursor == null) {
                return;
            }

            LinkedHashSet<String> sectionsDates = new LinkedHashSet<String>();

            final int timestampIndex = cursor.getColumnIndex(LeGorafiContent.Articles.Columns.PUB_DATE.getName());
            mPositionInListForDate.clear();

            if (cursor != null && cursor.moveToFirst()) {
                String localDate;
                String previousDate = null;

                int position = 0;
                int currentSize = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long articleTimestamp = cursor.getLong(timestampIndex);

                    localDate = DateUtils.getRelativeDate(articleTimestamp);

                    // Only the previous row is compared, so a new header starts whenever the label
                    // differs from the row just before.
                    if (!localDate.equals(previousDate)) {
                        // If first item or if section heading changed
                        sectionsDates.add(localDate);
                        // The header position is the article index plus the headers already
                        // placed. For dates A, A, B, header A goes at 0 and header B at 2 + 1 = 3.
                        mPositionInListForDate.put(localDate, position + currentSize);
                        currentSize++;
                    }
                    previousDate = localDate;
                    position++;
                    cursor.moveToNext();
                }
                // Rewinds the cursor so later reads start from the first row.
                cursor.moveToFirst();
            }

            // The set keeps the labels in first-seen order, which is the same order as the map.
            mSectionCount = sectionsDates.size();
            mSections = new String[mSectionCount];

            sectionsDates.toArray(mSections);

        }
    }

}

/*
 * Shows one category's stored articles from a cursor loader. Its empty view is driven from two
 * sources: the loader's row count, and TabRefreshCompleteEvent posts on the EventBus for its
 * category. Pull-to-refresh is attached through the hosting HomeActivity, which runs the refresh,
 * so this fragment only works inside that activity. The adapter maps list positions to cursor
 * positions, packing two articles into each phablet row after the first. When scrolling stops, the
 * scroll listener fills in summaries for the visible rows, and a tap on any article opens
 * ArticlesActivity at that article's cursor position.
 */
package fr.galmevan.legorafi.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockListFragment;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.bus.TabRefreshCompleteEvent;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.component.AbsArticleView;
import fr.galmevan.legorafi.ui.component.handset.EmptyView;
import fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletViewContainer;
import fr.galmevan.legorafi.util.UiUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The articles of one category, a page of the home pager. Handsets show one article a row;
 * phablets show the first article alone, then two articles a row.
 */
public class ArticlesListFragment extends SherlockListFragment implements AbsListView.OnScrollListener,
        LoaderManager.LoaderCallbacks<Cursor>, PullToRefreshAttacher.OnRefreshListener {

    private static final String EXTRA_CATEGORY = "category";

    private EmptyView mEmptyView;
    private ListView mListView;
    private Category mCategory;
    private ArticlesAdapter mArticlesAdapter;
    /**
     * Starts idle and is passed to every row bound in getView, so each row knows whether the list
     * was moving when it was filled.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public static Fragment newInstance(Category category) {
        Fragment fragment = new ArticlesListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered from onCreate to onDestroy, matching the unregister call there.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_articles, container, false);
        mEmptyView = ButterKnife.findById(view, R.id.emptyView);
        mListView = ButterKnife.findById(view, android.R.id.list);

        // The list shows mEmptyView by itself whenever the adapter's count is 0.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The category is read before the loader starts below, because onCreateLoader needs it.
        mCategory = getArguments().getParcelable(EXTRA_CATEGORY);
        // The phablet check is made once, so the adapter's row layout stays fixed for this
        // fragment's life.
        mArticlesAdapter = new ArticlesAdapter(getActivity(), UiUtils.isPhablet(getActivity()));
        setListAdapter(mArticlesAdapter);

        ((HomeActivity) getActivity()).getPullToRefreshAttacher().addRefreshableView(mListView, this);
        // initLoader reuses an existing loader with id 0 after a configuration change and delivers
        // its cursor again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // On phablets only the first row is a single article; the others handle their own taps.
        if (mArticlesAdapter.getItemViewType(position) == ArticlesAdapter.TYPE_ARTICLE) {
            // On handsets the list position equals the cursor position; on phablets only position
            // 0 gets here, which is article 0.
            openArticle(position);
        }
    }

    private void openArticle(int position) {
        startActivity(ArticlesActivity.getIntent(getActivity(), mCategory, position));
    }

    @Override
    public void onRefreshStarted(View view) {
        ((HomeActivity) getActivity()).refresh(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // CategoriesHelper decides which rows are loaded and in what order.
        return CategoriesHelper.getLoaderForArticle(getActivity(), mCategory);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // While the update manager is refreshing, an empty cursor leaves the empty view as it is;
        // the TabRefreshCompleteEvent handler sets it once the refresh ends.
        if (!LeGorafiApplication.getArticlesUpdateManager().isRefreshing() && cursor.getCount() == 0) {
            mEmptyView.setEmpty(R.string.articles_no_article);
        }
        mArticlesAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A null cursor makes the adapter's count 0.
        mArticlesAdapter.changeCursor(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept for getView, which passes it to every row it binds.
        mScrollState = scrollState;
        // When scrolling stops, fill in the summaries of the visible rows
        if (scrollState == SCROLL_STATE_IDLE) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View row = view.getChildAt(i);
                if (row instanceof ArticlePhabletViewContainer) {
                    ((ArticlePhabletViewContainer) row).mLeftArticleView.setSummaryContent(true);
                    ((ArticlePhabletViewContainer) row).mRightArticleView.setSummaryContent(true);
                } else if (row instanceof AbsArticleView) {
                    ((AbsArticleView) row).setSummaryContent(true);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onEventMainThread(TabRefreshCompleteEvent event) {
        // Events for other categories are ignored, so each page of the pager reacts only to its
        // own category's refresh, matched by id.
        if (event.category.id.equals(mCategory.id)) {
            if (event.success) {
                // This sets the no-article text even if rows exist; the list only shows it when
                // the adapter count is 0.
                mEmptyView.setEmpty(R.string.articles_no_article);
            } else {
                mEmptyView.setError();
            }
        }
    }

    private class ArticlesAdapter extends BaseAdapter {

        /**
         * Two view types let ListView recycle single and paired rows separately, so a convertView
         * in getView always has the layout its type expects.
         */
        static final int TYPE_ARTICLE = 0;
        static final int TYPE_TWO_ARTICLES = 1;

        private final LayoutInflater mInflater;
        private final boolean mIsPhablet;
        private Cursor mCursor;

        ArticlesAdapter(Context context, boolean isPhablet) {
            mInflater = LayoutInflater.from(context);
            mIsPhablet = isPhablet;
        }

        void changeCursor(Cursor cursor) {
            mCursor = cursor;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int nbArticles = mCursor == null ? 0 : mCursor.getCount();
            // On phablets: the first article alone, then the others two a row.
            if (mIsPhablet && nbArticles > 0) {
                // Example: 5 articles give 1 + 5 / 2 = 3 rows: article 0, then articles 1 and 2,
                // then articles 3 and 4.
                return 1 + nbArticles / 2;
            }
            return nbArticles;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Handsets use only TYPE_ARTICLE; on phablets only position 0 does.
            return mIsPhablet && position > 0 ? TYPE_TWO_ARTICLES : TYPE_ARTICLE;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are just the list positions; the article data is read from the cursor
            // in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_ARTICLE) {
                if (convertView == null) {
                    convertView = mInflater.inflate(mIsPhablet ? R.layout.list_item_article_top_phablet
                            : R.layout.list_item_article_handset, parent, false);
                }
                // moveToPosition must come before setData, which is handed the cursor at this row.
                mCursor.moveToPosition(position);
                ((AbsArticleView) convertView).setData(mCursor, mScrollState);
            } else {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_article_phablet, parent, false);
                }
                ArticlePhabletViewContainer container = (ArticlePhabletViewContainer) convertView;
                // Row p shows articles 2p − 1 and 2p; for example, row 2 shows articles 3 and 4.
                int leftPosition = 2 * position - 1;
                // New listeners are set on every bind, so a recycled row opens the articles it now
                // shows, not those it showed before.
                container.mLeftArticleView.setOnClickListener(new OpenArticleListener(leftPosition));
                container.mRightArticleView.setOnClickListener(new OpenArticleListener(leftPosition + 1));
                // Puts the cursor on the left article before the container reads it.
                mCursor.moveToPosition(leftPosition);
                container.setData(mCursor, mScrollState);
            }
            return convertView;
        }
    }

    /**
     * Opens the article at a fixed cursor position; it serves both halves of a phablet row.
     */
    private class OpenArticleListener implements View.OnClickListener {

        private final int mPosition;

        OpenArticleListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            openArticle(mPosition);
        }
    }
}

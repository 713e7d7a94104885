/*
 * Shows the comments stored for one article through a cursor loader on the comments table,
 * filtered by the article's _id and sorted newest first by publication date. On creation it starts
 * that loader and at once queues a CommentsRequest on the shared Volley queue. The empty view is
 * put into its loading state first, and onLoadFinished checks its refreshing state so that an
 * empty cursor is not shown as "no comments" while the request is running. The response and error
 * listeners end that state and set the empty or error message.
 */
package fr.galmevan.legorafi.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.comment.Rss;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.request.CommentsRequest;
import fr.galmevan.legorafi.ui.component.CommentView;
import fr.galmevan.legorafi.ui.component.handset.EmptyView;

/**
 * Lists the stored comments of an article, newest first, and refreshes them when it opens.
 */
public class CommentsListActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String EXTRA_ARTICLE = "article";

    private ListView mListView;
    private EmptyView mEmptyView;
    private CommentsAdapter mCommentsAdapter;
    private Item mArticle;

    /**
     * The article travels as a parcelable extra; onCreate needs it for the title, the loader
     * selection and the request.
     */
    public static Intent getIntent(Context context, Item article) {
        Intent intent = new Intent(context, CommentsListActivity.class);
        intent.putExtra(EXTRA_ARTICLE, article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        mListView = ButterKnife.findById(this, R.id.comments_list);
        mEmptyView = ButterKnife.findById(this, R.id.emptyView);

        mArticle = getIntent().getParcelableExtra(EXTRA_ARTICLE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mArticle.title);

        mCommentsAdapter = new CommentsAdapter(this);
        mListView.setAdapter(mCommentsAdapter);
        mListView.setEmptyView(mEmptyView);

        // The loader starts before the request, so stored comments can show while the refresh
        // runs.
        getSupportLoaderManager().initLoader(0, null, this);
        refresh();
    }

    private void refresh() {
        // setLoading comes before the request is queued; onLoadFinished consults
        // mEmptyView.isRefreshing before it shows the empty text.
        mEmptyView.setLoading();
        LeGorafiApplication.getRequestQueue(this).add(new CommentsRequest(this, mArticle,
                new CommentsResponseListener(), new CommentsErrorResponseListener()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever started it, rather than opening a
            // parent screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = LeGorafiContent.Comments.Columns.ARTICLE_ID.getName() + " = ?";
        String order = LeGorafiContent.Comments.Columns.PUB_DATE.getName() + " DESC";
        return new CursorLoader(this, LeGorafiContent.Comments.CONTENT_URI, LeGorafiContent.Comments.PROJECTION,
                selection, new String[] {String.valueOf(mArticle._id)}, order);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor while the request is running is not reported; the response listener
        // makes that call once the request answers.
        if (!mEmptyView.isRefreshing() && cursor.getCount() == 0) {
            mEmptyView.setEmpty(R.string.comments_empty);
        }
        mCommentsAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCommentsAdapter.changeCursor(null);
    }

    private class CommentsAdapter extends CursorAdapter {

        public CommentsAdapter(Context context) {
            // No cursor and flags 0, so the adapter registers no content observer of its own; the
            // loader supplies each new cursor.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
        }

        /**
         * The comment model's Item is named in full because the imported Item is the article
         * model.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((CommentView) view).setData(fr.galmevan.legorafi.data.model.comment.Item.inflate(cursor));
        }
    }

    private class CommentsResponseListener implements Response.Listener<Rss> {
        @Override
        public void onResponse(Rss rss) {
            mEmptyView.setLoadFinished();
            // A null response, a missing channel and an empty comment list all count as no
            // comments; otherwise the empty view is left as the loader set it.
            if (rss == null || rss.channel == null || rss.channel.comments.isEmpty()) {
                mEmptyView.setEmpty(R.string.comments_empty);
            }
        }
    }

    private class CommentsErrorResponseListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The loading state is ended first so that the error state replaces it.
            mEmptyView.setLoadFinished();
            mEmptyView.setError();
        }
    }
}

/*
 * Shows stored tweets in a list, newest first, and refreshes them over the network. A
 * CursorLoader, restarted on every resume, feeds a CursorAdapter whose rows are TweetViews.
 * refresh() queues a TweetsRequest on the application's Volley queue when forced, or when the last
 * successful refresh saved in shared preferences is more than an hour old. The response listeners
 * record the refresh time, stop the pull-to-refresh indicator and switch the empty view between
 * its loading, empty, finished and error states. Tapping a row opens that tweet's status page
 * through an ACTION_VIEW intent.
 */
package fr.galmevan.legorafi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.model.twitter.Tweet;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.request.TweetsRequest;
import fr.galmevan.legorafi.ui.component.TweetView;
import fr.galmevan.legorafi.ui.component.handset.EmptyView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class TwitterListActivity extends SherlockFragmentActivity  implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, PullToRefreshAttacher.OnRefreshListener {

    /**
     * Both view fields are assigned by ButterKnife.inject in onCreate and are null before that.
     */
    @InjectView(R.id.twitter_list)
    ListView mListView;

    @InjectView(R.id.emptyView)
    EmptyView mEmptyView;

    /**
     * Holds the time of the last successful Twitter refresh; refresh() reads it and the success
     * listener writes it.
     */
    private SharedPreferences mPrefs;

    /**
     * Uses the ActionBarSherlock variant of the attacher, obtained in onCreate; the imported
     * PullToRefreshAttacher type serves only as the listener interface.
     */
    private uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher mPullToRefreshAttacher;

    private TweetsAdapter mTweetsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        // Injection must follow setContentView, because the lookup searches the inflated layout.
        ButterKnife.inject(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Starts with no cursor, since the loader supplies one in onLoadFinished; the observer
        // flag makes the adapter react to content changes.
        mTweetsAdapter = new TweetsAdapter(this, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mListView.setAdapter(mTweetsAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setItemsCanFocus(true);
        // The list shows mEmptyView whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);

        mPullToRefreshAttacher = uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher.get(this);
        mPullToRefreshAttacher.addRefreshableView(mListView, this);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restartLoader discards any previous loader, so every resume queries the provider again;
        // 0 is the only loader id used.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_twitter, menu);
        // The automatic refresh starts when the menu is created, not in onCreate; with force false
        // it only goes to the network once the saved time is stale.
        refresh(false);
        return super.onCreateOptionsMenu(menu);
    }

    private void refresh(boolean force) {
        // 1 hour
        long MAX_REFRESH_DATE = 1000 * 60 * 60;

        long lastRefresh = mPrefs.getLong(Config.PREFS_LAST_REFRESH_TWITTER, 0);
        long now = System.currentTimeMillis();

        // With no saved time, lastRefresh is 0 and the check passes on first launch. After a
        // success at time T, unforced calls before T + 3,600,000 ms do nothing.
        if (force || now > lastRefresh + MAX_REFRESH_DATE) {
            mEmptyView.setLoading();

            mPullToRefreshAttacher.setRefreshing(true);

            RequestQueue requestQueue = LeGorafiApplication.getRequestQueue(this);
            // Success and failure are handled by the two inner listener classes below.
            requestQueue.add(new TweetsRequest(this, new TweetsResponseListener(), new TweetsErrorResponseListener()));
        }
    }

    @Override
    public void onRefreshStarted(View view) {
       // A pull gesture always forces a request and ignores the one-hour gate.
       refresh(true);
    }

    private void setRefreshFinished() {
        mPullToRefreshAttacher.setRefreshComplete();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity and the refresh item forces a request; every item still reaches
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_refresh:
                refresh(true);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = LeGorafiContent.Tweets.PROJECTION;
        // Sorting by tweet date descending puts the newest tweets first.
        String order = LeGorafiContent.Tweets.Columns.DATE.getName()+" DESC";
        return new CursorLoader(this,  LeGorafiContent.Tweets.CONTENT_URI, projection, null, null, order);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The empty message is shown only when the cursor has no rows and the empty view is not
        // refreshing, so a pending request keeps its loading state.
        if (!mEmptyView.isRefreshing() && cursor.getCount() == 0) {
            mEmptyView.setEmpty("Aucun tweet n'a été trouvé");
        }

        // changeCursor also closes the previous cursor.
        mTweetsAdapter.changeCursor(cursor);
        mTweetsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor keeps the adapter off a cursor the loader is about to close.
        mTweetsAdapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because getItem is overridden to build a Tweet from the cursor row. The
        // URL joins the user's screen name and the tweet id into a status path.
        Tweet tweet = (Tweet)mTweetsAdapter.getItem(position);
        String url = "https://twitter.com/"+tweet.user.screen_name+"/status/"+tweet.id;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Each row view is a TweetView filled directly from the current cursor row.
     */
    private class TweetsAdapter extends CursorAdapter {

        private LayoutInflater mInflater;

        public TweetsAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The cast relies on list_item_tweet having a TweetView at its root.
            TweetView tweetView = (TweetView)view;
            tweetView.setData(cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflating with a null parent means the list does not supply layout params for the
            // root view.
            return mInflater.inflate(R.layout.list_item_tweet, null);
        }

        @Override
        public Object getItem(int position) {
            // Moves the adapter's own cursor to the requested row before reading it; this assumes
            // a cursor is set and the position is in range.
            Cursor cursor = getCursor();
            cursor.moveToPosition(position);
            return Tweet.inflate(cursor);
        }
    }

    private class TweetsResponseListener implements Response.Listener<Tweet[]> {
        @Override
        public void onResponse(Tweet[] tweets) {
            long now = System.currentTimeMillis();

            // The time is saved only on success, so after a failure the next unforced refresh
            // still goes to the network.
            mPrefs.edit().putLong(Config.PREFS_LAST_REFRESH_TWITTER, now).commit();

            setRefreshFinished();

            // This only changes the empty view's state; any rows already in the cursor stay in the
            // list.
            if (tweets.length > 0) {
                mEmptyView.setLoadFinished();
            } else {
                mEmptyView.setEmpty("Aucun tweet n'a été trouvé.");
            }
        }
    }

    private class TweetsErrorResponseListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The toast appears only when stored tweets are on screen, because the list then hides
            // the empty view and its error state.
            if (mTweetsAdapter.getCursor() != null && mTweetsAdapter.getCursor().getCount() > 0){
                Toast.makeText(TwitterListActivity.this, R.string.tweets_refresh_error, Toast.LENGTH_SHORT).show();
            }

            setRefreshFinished();

            mEmptyView.setError();
        }
    }
}

/*
 * Checks the tweet list screen end to end, with the ServerRule's files standing for the responses
 * its fetches get. Each test opens the screen through a helper that runs setup and then
 * Host.settle, so fetches and list loading finish before any assertion. storedIds reads the tweets
 * table straight from the provider, apart from what the list shows. Tests rewrite or delete the
 * served file between steps to steer each refresh to success, bad JSON or failure.
 */
package fr.galmevan.legorafi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.data.model.twitter.Tweet;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.start.Host;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwitterListActivityTest {

    private static final String TWEETS = "legorafi/twitter.php";
    /**
     * Ids of the three tweets in the default served response, in the order storedIds returns them,
     * newest first.
     */
    private static final List<Long> SAMPLE_IDS = List.of(440073915617370112L, 439812345678901248L, 439567890123456512L);

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds a JSON array with a single tweet of the given id, so a refresh that saves it leaves
     * exactly that id in the table.
     */
    private static String oneTweet(long id) {
        return "[{\"id\": " + id + ", \"created_at\": \"Sun Mar 09 10:15:00 +0000 2014\", \"text\": \"Nouveau\","
                + " \"user\": {\"name\": \"N\", \"screen_name\": \"n\"}}]";
    }

    /**
     * Reads the _id column of every stored tweet, newest date first; an empty table gives an empty
     * list, and the cursor is closed before returning.
     */
    private List<Long> storedIds() {
        Cursor cursor = mContext.getContentResolver().query(LeGorafiContent.Tweets.CONTENT_URI, new String[] {"_id"},
                null, null, "date DESC");
        List<Long> ids = new ArrayList<Long>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * Setup runs create, start and resume; settling then lets the first load and any fetch it
     * starts finish.
     */
    private static Activity open() {
        Activity activity = Robolectric.buildActivity(TwitterListActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    private static void refreshMenu(Activity activity) {
        // Goes through onMenuItemSelected as the framework would, then settles so the fetch the
        // refresh starts has finished.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_refresh));
        Host.settle();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.twitter_list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeMenuTwitterListsTweetsNewestFirstAndATapOpensTheTweet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.settle();
        // The menu starts the list screen; Host.startNextActivity builds it, and its rows come
        // from the first fetch.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_twitter));
        ListView list = list(Host.startNextActivity());

        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Le Gorafi", text(first, R.id.tweet_author_name));
        assertEquals("@le_gorafi", text(first, R.id.tweet_author_screenname));
        assertTrue(text(first, R.id.tweet_content).startsWith("Un rond-point inauguré"));
        // The date shows as day/month/year with slashes.
        assertEquals("02/03/2014", text(first, R.id.tweet_date));
        assertTrue(text(list.getChildAt(2), R.id.tweet_content).startsWith("Un homme réussit"));

        // Tapping the second row must open that tweet's status page, built from the author's
        // screen name and the tweet id.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://twitter.com/le_gorafi/status/439812345678901248", view.getDataString());
        // Sat Mar 01 17:40:00 +0000 2014, as stored
        assertEquals(1393695600000L, ((Tweet) list.getItemAtPosition(1)).dateTimestamp);
    }

    @Test
    public void withinTheHourOnlyTheMenuOrAPullFetchesAndTheTableHoldsTheLastResponse() throws Exception {
        // The first open fetches the samples; the second, within the hour, must not fetch, so the
        // table keeps the sample ids although the server now serves id 5.
        open();
        mServer.write(TWEETS, oneTweet(5));
        Activity twitter = open();
        assertEquals(SAMPLE_IDS, storedIds());

        // The menu fetches whatever the time of the last fetch, and the response replaces the
        // table rather than adding to it.
        refreshMenu(twitter);
        assertEquals(List.of(5L), storedIds());
        assertEquals(1, list(twitter).getCount());

        mServer.write(TWEETS, oneTweet(6));
        // A drag from y 10 to y 300 within 100 ms, all events sharing one down time, is the
        // pull-down gesture that starts a refresh.
        long t = SystemClock.uptimeMillis();
        ListView list = list(twitter);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        Host.settle();
        assertEquals(List.of(6L), storedIds());
    }

    @Test
    public void errorsShowTheErrorTextOrAToastAndBadJsonSavesNothing() throws Exception {
        // The sample response is kept so it can be served again after the file is deleted; with no
        // file the fetch fails.
        String tweets = mServer.read(TWEETS);
        Files.delete(mServer.data.resolve(TWEETS));
        // A failed fetch with an empty table shows the error text in the empty view and no toast.
        Activity twitter = open();
        TextView empty = (TextView) twitter.findViewById(R.id.emptyView);
        assertTrue(empty.isShown());
        assertEquals(mContext.getString(R.string.empty_view_error), empty.getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        mServer.write(TWEETS, tweets);
        refreshMenu(twitter);
        // An object with an errors array instead of a tweet array is refused: the table keeps its
        // three rows and a toast reports the failure.
        mServer.write(TWEETS, "{\"errors\": [{\"message\": \"Rate limit exceeded\", \"code\": 88}]}");
        refreshMenu(twitter);
        assertEquals(SAMPLE_IDS, storedIds());
        assertEquals(mContext.getString(R.string.tweets_refresh_error), ShadowToast.getTextOfLatestToast());

        Files.delete(mServer.data.resolve(TWEETS));
        // A failed fetch with rows present shows a second toast and keeps the list, so the empty
        // view stays hidden.
        refreshMenu(twitter);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(3, list(twitter).getChildCount());
        assertTrue(!empty.isShown());
    }
}

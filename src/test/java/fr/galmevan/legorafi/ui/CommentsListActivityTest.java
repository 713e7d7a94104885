/*
 * Drives CommentsListActivity against feeds served by the ServerRule and rows held by the app's
 * content provider. Helpers look up a stored article by guid, count that article's rows in
 * Comments through its _id, and open the comments screen with the intent built by
 * CommentsListActivity.getIntent. One test reaches the comments from the home list through the
 * reader's menu. The other rewrites the served feed files to show that a reload replaces only one
 * article's comments.
 */
package fr.galmevan.legorafi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.start.Host;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsListActivityTest {

    /**
     * Guids of two articles in the served feeds, used as lookup keys. TER_FEED is the server path
     * of the second article's comment feed, which a test rewrites.
     */
    private static final String ROND_POINT = "http://www.legorafi.fr/2014/03/02/rond-point/";
    private static final String TER = "http://www.legorafi.fr/2014/03/01/ter-a-l-heure/";
    private static final String TER_FEED = "legorafi/comments/ter-a-l-heure.xml";

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Context mContext = RuntimeEnvironment.getApplication();

    private Item article(String guid) {
        Cursor cursor = mContext.getContentResolver().query(LeGorafiContent.Articles.CONTENT_URI,
                LeGorafiContent.Articles.PROJECTION, "guid = ?", new String[] {guid}, null);
        // The result of moveToFirst is not checked, so the guid must already be stored: articles
        // must be loaded before these helpers run.
        cursor.moveToFirst();
        Item article = Item.inflate(cursor);
        cursor.close();
        return article;
    }

    private int storedComments(String guid) {
        Cursor cursor = mContext.getContentResolver().query(LeGorafiContent.Comments.CONTENT_URI, null,
                "article_id = ?", new String[] {String.valueOf(article(guid)._id)}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private Activity open(String guid) {
        Activity activity = Robolectric.buildActivity(CommentsListActivity.class,
                CommentsListActivity.getIntent(mContext, article(guid))).setup().get();
        Host.settle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void articleMenuOpensItsCommentsNewestFirst() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.settle();
        ListView articles = (ListView) home.findViewById(android.R.id.list);
        // Tapping the first row of the home list starts the reader, which Host.startNextActivity()
        // brings up; its comments menu item then starts the comments screen the same way.
        articles.performItemClick(articles.getChildAt(0), 0, articles.getItemIdAtPosition(0));
        Activity reader = Host.startNextActivity();
        reader.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_comments));
        Activity comments = Host.startNextActivity();

        assertEquals("Un rond-point inauguré pour la troisième fois cette année", comments.getActionBar().getTitle());
        ListView list = (ListView) comments.findViewById(R.id.comments_list);
        List<String> authors = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            authors.add(text(list.getChildAt(i), R.id.comment_author));
        }
        // Child order is display order, so this list states the newest-first order of the served
        // comments.
        assertEquals(List.of("Un adjoint", "Gégé du 62", "Martine"), authors);
        assertEquals("Merci pour cet article très bien documenté.", text(list.getChildAt(0), R.id.comment_content));
        assertEquals("02/03/2014", text(list.getChildAt(0), R.id.comment_date));
        // Loading comments stamps the article's last comment refresh, so the stored value is above
        // zero.
        assertTrue(article(ROND_POINT).lastRefreshComments > 0);
    }

    @Test
    public void aRefreshReplacesOnlyItsArticlesCommentsAndAnEmptyFeedShowsTheEmptyText() throws Exception {
        // Articles are stored first so that article() can find both guids.
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
        // The original, empty feed is kept aside. The second article then receives a copy of the
        // first article's three comments, so both articles end up with three stored rows.
        String emptyFeed = mServer.read(TER_FEED);
        mServer.write(TER_FEED, mServer.read("legorafi/comments/rond-point.xml"));
        open(ROND_POINT);
        open(TER);
        assertEquals(3, storedComments(TER));

        // Serving the empty feed again and reopening the screen must delete the second article's
        // three rows while the first article's three remain.
        mServer.write(TER_FEED, emptyFeed);
        Activity comments = open(TER);

        assertEquals(0, storedComments(TER));
        assertEquals(3, storedComments(ROND_POINT));
        TextView empty = (TextView) comments.findViewById(R.id.emptyView);
        // With no comments the empty view is visible and shows the comments_empty string.
        assertTrue(empty.isShown());
        assertEquals(mContext.getString(R.string.comments_empty), empty.getText().toString());
    }
}

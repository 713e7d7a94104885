/*
 * Checks the articles refresh against ServerRule's sample feeds. Each test runs a refresh, through
 * the update manager or by opening HomeActivity, and then Host.settle. It then inspects the events
 * posted on the EventBus and the articles stored through the content provider. The subscriber is
 * registered before and unregistered after each test, so only this test's events collect in the
 * map and list.
 */
package fr.galmevan.legorafi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.bus.RefreshCompleteEvent;
import fr.galmevan.legorafi.bus.TabRefreshCompleteEvent;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.ui.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArticlesRefreshTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Category name to the success of its tab refresh; a repeated category overwrites its earlier
     * entry.
     */
    private final Map<String, Boolean> mTabResults = new HashMap<String, Boolean>();
    /**
     * Success of each whole-refresh event in the order received, so a duplicate event would show.
     */
    private final List<Boolean> mRefreshResults = new ArrayList<Boolean>();
    private final Subscriber mSubscriber = new Subscriber();

    /** Public, as EventBus calls it by reflection. */
    public class Subscriber {
        public void onEvent(TabRefreshCompleteEvent event) {
            mTabResults.put(event.category.name, event.success);
        }

        public void onEvent(RefreshCompleteEvent event) {
            mRefreshResults.add(event.success);
        }
    }

    @Before
    public void register() {
        EventBus.getDefault().register(mSubscriber);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(mSubscriber);
    }

    private void refresh() {
        // settle returns once no request or load is in flight and the looper is idle, so the
        // assertions see the finished refresh.
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
    }

    /**
     * guid to "_id title" of the stored articles of a category, newest first.
     */
    private Map<String, String> stored(Category category) {
        // pubDate DESC gives newest first and the LinkedHashMap keeps that order. The value
        // carries _id, so a test can tell an updated row from a replaced one.
        Cursor cursor = mContext.getContentResolver().query(CategoriesHelper.getCategoryUri(category),
                new String[] {"_id", "guid", "title"}, null, null, "pubDate DESC");
        Map<String, String> articles = new java.util.LinkedHashMap<String, String>();
        while (cursor.moveToNext()) {
            articles.put(cursor.getString(1), cursor.getInt(0) + " " + cursor.getString(2));
        }
        cursor.close();
        return articles;
    }

    @Test
    public void refreshStoresEveryCategoryNewestFirst() {
        refresh();

        List<Category> categories = CategoriesHelper.getCategories();
        // Eight categories: index 0, the home, holds four articles and the seven others hold three
        // each.
        assertEquals(8, mTabResults.size());
        assertFalse(mTabResults.containsValue(false));
        assertEquals(List.of(true), mRefreshResults);
        assertFalse(LeGorafiApplication.getArticlesUpdateManager().isRefreshing());
        // A successful refresh records its time under prefs_last_refresh_articles.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getLong("prefs_last_refresh_articles", 0) > 0);

        List<String> home = new ArrayList<String>(stored(categories.get(0)).values());
        assertEquals(4, home.size());
        // The home's first entry must be its newest article by pubDate, and the fourth its oldest.
        assertTrue(home.get(0).endsWith("Un rond-point inauguré pour la troisième fois cette année"));
        assertTrue(home.get(3).endsWith("Un homme réussit à plier un drap-housse du premier coup"));
        for (Category category : categories.subList(1, 8)) {
            assertEquals(category.name, 3, stored(category).size());
        }
    }

    @Test
    public void feedThatIsNotRssFailsOnlyItsCategoryAndTheHomeSaysSo() throws Exception {
        // Serving HTML in place of France's feed makes only that feed unreadable as RSS.
        mServer.write("legorafi/category/france", "<html><body>Maintenance</body></html>");

        // The home refreshes on its own the first time.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Host.settle();

        // France fails while Culture still succeeds, so one bad feed does not stop the others. The
        // single overall event reports false, and the home shows its error toast.
        assertEquals(Boolean.FALSE, mTabResults.get("France"));
        assertEquals(Boolean.TRUE, mTabResults.get("Culture"));
        assertEquals(List.of(false), mRefreshResults);
        assertEquals(mContext.getString(R.string.home_refresh_error), ShadowToast.getTextOfLatestToast());
        // Index 1 is France, with nothing stored, and index 3 is Culture, with its three articles.
        assertEquals(0, stored(CategoriesHelper.getCategories().get(1)).size());
        assertEquals(3, stored(CategoriesHelper.getCategories().get(3)).size());
        // A failed refresh leaves the last-refresh time unset, so it reads back as the default 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(mContext).getLong("prefs_last_refresh_articles", 0));
    }

    @Test
    public void secondRefreshUpdatesChangedArticlesInPlace() throws Exception {
        refresh();
        Category home = CategoriesHelper.getCategories().get(0);
        String guid = "http://www.legorafi.fr/2014/03/02/rond-point/";
        // The stored value is "_id title", so its first word is the row id.
        String id = stored(home).get(guid).split(" ")[0];

        // Only one title changes in the served home feed; its guid stays the same.
        mServer.write("legorafi/home", mServer.read("legorafi/home").replace(
                "Un rond-point inauguré pour la troisième fois", "Un rond-point inauguré pour la quatrième fois"));
        refresh();

        Map<String, String> articles = stored(home);
        assertEquals(4, articles.size());
        // The same row id, the same count of 4 and the new title show that the refresh updated the
        // row by guid rather than inserting a new one.
        assertEquals(id + " Un rond-point inauguré pour la quatrième fois cette année", articles.get(guid));
    }

    @Test
    public void oldArticlesClearingKeepsTheNewestOfEachCategory() {
        // old_articles_limit is stored as a string; with clearing active and a limit of "2", every
        // category keeps its two newest articles.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("old_articles_clear_active", true).putString("old_articles_limit", "2").commit();

        refresh();

        for (Category category : CategoriesHelper.getCategories()) {
            assertEquals(category.name, 2, stored(category).size());
        }
        // Of the home's four articles, the two newest remain, in pubDate order.
        assertEquals(List.of("http://www.legorafi.fr/2014/03/02/rond-point/", "http://www.legorafi.fr/2014/03/01/ter-a-l-heure/"),
                new ArrayList<String>(stored(CategoriesHelper.getCategories().get(0)).keySet()));
    }
}

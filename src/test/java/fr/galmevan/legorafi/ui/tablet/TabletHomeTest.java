/*
 * Tests the landscape tablet home, where a category spinner, a pager of category lists and a pager
 * of articles must stay in step, including when a widget asks for one article. Before each test
 * storeArticles refreshes articles from the served feed and settles, so the provider holds the
 * sample articles before the home opens. currentPage and currentList find the view of a pager's
 * current fragment, and checkedRow reads which visible row shows as checked, which is how the
 * tests see the list follow the article pager. Lists mix day header rows with article rows, so
 * list positions and article indexes differ.
 */
package fr.galmevan.legorafi.ui.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.util.DateUtils;
import fr.galmevan.legorafi.util.UiUtils;
import fr.galmevan.legorafi.widget.StackWidgetProvider;

import java.util.Calendar;

/**
 * The xlarge-land qualifier selects the tablet landscape layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletHomeTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Also called directly by a test after it rewrites the served feed, to store the new dates.
     */
    @Before
    public void storeArticles() {
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
    }

    /**
     * A null intent opens the home with no widget extra.
     */
    private static HomeTabletLandscapeActivity open(Intent intent) {
        HomeTabletLandscapeActivity home = Robolectric.buildActivity(HomeTabletLandscapeActivity.class, intent)
                .setup().get();
        Host.settle();
        return home;
    }

    private static View currentPage(ViewPager pager) {
        // The adapter's fragment for the current item; its view holds that page's widgets.
        return UiUtils.getViewPagerFragment((FragmentStatePagerAdapter) pager.getAdapter(), pager,
                pager.getCurrentItem()).getView();
    }

    private static ListView currentList(HomeTabletLandscapeActivity home) {
        return (ListView) currentPage(home.mCategoriesPager).findViewById(android.R.id.list);
    }

    /** The position of the first visible row that shows as checked, or -1. */
    private static int checkedRow(ListView list) {
        // Only rows that exist as children are looked at, so a checked row scrolled out of view
        // gives -1; adding the first visible position turns the child index into a list position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof Checkable && ((Checkable) row).isChecked()) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void spinnerListTapAndArticlePagerStayInStep() {
        HomeTabletLandscapeActivity home = open(null);
        assertEquals("MONDE LIBRE", home.mCategoriesSpinner.getAdapter().getItem(2));

        // Choosing in the spinner moves the category pager to the same index and loads that
        // category's three articles into the article pager.
        home.mCategoriesSpinner.setSelection(2);
        Host.settle();
        assertEquals(2, home.mCategoriesPager.getCurrentItem());
        assertEquals(3, home.mArticlesPager.getAdapter().getCount());

        // Each sample article has its own day, so rows alternate: header, article.
        ListView list = currentList(home);
        // Row 3 is the second article, so the article pager moves to index 1.
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        Host.settle();
        assertEquals(1, home.mArticlesPager.getCurrentItem());
        View article = currentPage(home.mArticlesPager);
        // The shown page must match the tapped row in title and date.
        assertEquals(((TextView) list.getChildAt(3).findViewById(R.id.article_title)).getText().toString(),
                text(article, R.id.article_title));
        assertEquals(text(list.getChildAt(3), R.id.article_date), text(article, R.id.article_date));

        // Paging the articles moves the check from row 3 to row 5, the third article.
        home.mArticlesPager.setCurrentItem(2);
        Host.settle();
        assertFalse(((Checkable) list.getChildAt(3)).isChecked());
        assertTrue(((Checkable) list.getChildAt(5)).isChecked());
    }

    @Test
    public void aCategoryChangeBackAndForthChecksTheArticleShown() {
        HomeTabletLandscapeActivity home = open(null);
        ListView list = currentList(home);
        // In the first category, row 4 holds the third article.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        Host.settle();
        assertEquals(2, home.mArticlesPager.getCurrentItem());

        // Going to another category and back resets the article pager to the first article, and
        // the list captured before the switch checks row 1, the first article below its header.
        home.mCategoriesSpinner.setSelection(1);
        Host.settle();
        home.mCategoriesSpinner.setSelection(0);
        Host.settle();

        assertEquals(0, home.mArticlesPager.getCurrentItem());
        assertEquals(1, checkedRow(list));
    }

    @Test
    public void widgetsArticleOpensOnThatArticle() {
        // The extra names the article by its guid; in the first category it is the third article.
        Intent intent = new Intent().putExtra("article_guid_from_widget", "http://www.legorafi.fr/2014/03/01/chat-maire/");

        HomeTabletLandscapeActivity home = open(intent);

        assertEquals(2, home.mArticlesPager.getCurrentItem());
        assertEquals("Vidéo : un chat élu maire d'un petit village par erreur",
                text(currentPage(home.mArticlesPager), R.id.article_title));
    }

    @Test
    public void aWidgetTapWithTheHomeOpenShowsThatArticleWithItsRowChecked() {
        ActivityController<HomeTabletLandscapeActivity> controller =
                Robolectric.buildActivity(HomeTabletLandscapeActivity.class).setup();
        Host.settle();
        Application app = RuntimeEnvironment.getApplication();

        // The widget provider turns its open action into an activity start, read back as tap.
        new StackWidgetProvider().onReceive(app, new Intent(StackWidgetProvider.OPEN_ARTICLE_ACTION)
                .putExtra(StackWidgetProvider.EXTRA_ARTICLE_GUID, "http://www.legorafi.fr/2014/03/01/chat-maire/"));
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The system's part: the open singleTop home gets the intent in onNewIntent, unless the
        // intent clears its task for a new home.
        HomeTabletLandscapeActivity home;
        if ((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
            home = controller.newIntent(tap).get();
            Host.settle();
        } else {
            home = open(tap);
        }

        assertEquals(2, home.mArticlesPager.getCurrentItem());
        assertEquals("Vidéo : un chat élu maire d'un petit village par erreur",
                text(currentPage(home.mArticlesPager), R.id.article_title));
        // Row 4 is the third article's row in the first category.
        assertEquals(4, checkedRow(currentList(home)));
    }

    @Test
    public void aNewIntentWithAWidgetsArticleShowsItOverAnotherCategory() {
        ActivityController<HomeTabletLandscapeActivity> controller =
                Robolectric.buildActivity(HomeTabletLandscapeActivity.class).setup();
        HomeTabletLandscapeActivity home = controller.get();
        Host.settle();
        // Category 2 is shown when the widget's intent comes in.
        home.mCategoriesSpinner.setSelection(2);
        Host.settle();

        // The system's part for the open singleTop home: pause, the new intent, resume.
        controller.pause().newIntent(new Intent().putExtra("article_guid_from_widget",
                "http://www.legorafi.fr/2014/03/01/chat-maire/")).resume();
        Host.settle();

        // The home returns to the first category, which holds the article, and checks its row.
        assertEquals(0, home.mCategoriesPager.getCurrentItem());
        assertEquals(2, home.mArticlesPager.getCurrentItem());
        assertEquals(4, checkedRow(currentList(home)));
    }

    /**
     * Noon of the day the given number of days back, printed in the feed's date format; noon keeps
     * the time far from midnight, and Calendar.add carries across month and year ends.
     */
    private static String noonDaysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.DAY_OF_YEAR, -days);
        return DateUtils.mRSSSdf.print(day.getTimeInMillis());
    }

    private static String header(ListAdapter adapter, int position, ListView list) {
        // Builds the row afresh, with no view to reuse, and reads it as a TextView, which header
        // rows are.
        return ((TextView) adapter.getView(position, null, list)).getText().toString();
    }

    @Test
    public void listHeadsEachDayAndCountsArticlesWithoutItsHeaders() throws Exception {
        // The four dates in the served feed become today, today, yesterday and three days ago, so
        // the list gets three day headers.
        String[] dates = {"Sun, 02 Mar 2014 10:15:00 +0100", "Sat, 01 Mar 2014 18:40:00 +0100",
                "Sat, 01 Mar 2014 09:05:00 +0100", "Fri, 28 Feb 2014 16:30:00 +0100"};
        String[] days = {noonDaysAgo(0), noonDaysAgo(0), noonDaysAgo(1), noonDaysAgo(3)};
        String feed = mServer.read("legorafi/home");
        for (int i = 0; i < dates.length; i++) {
            feed = feed.replace(dates[i], days[i]);
        }
        mServer.write("legorafi/home", feed);
        storeArticles();

        ListView list = currentList(open(null));
        ListAdapter adapter = list.getAdapter();
        // Four articles plus three headers give seven rows.
        assertEquals(7, adapter.getCount());
        assertEquals("Aujourd'hui", header(adapter, 0, list));
        assertEquals("Hier", header(adapter, 3, list));
        assertEquals("Il y a 3 jours", header(adapter, 5, list));
        // Article rows' ids count articles only: rows 2, 4 and 6 have ids 1, 2 and 3.
        assertEquals(1, adapter.getItemId(2));
        assertEquals(2, adapter.getItemId(4));
        assertEquals(3, adapter.getItemId(6));
        // Header rows cannot be tapped.
        assertFalse(adapter.isEnabled(3));

        // A tap on the row after two headers shows the article two places before it.
        list.performItemClick(list.getChildAt(4), 4, 2);
        Host.settle();
        // The list's context is the home, which gives access to its article pager.
        HomeTabletLandscapeActivity home = (HomeTabletLandscapeActivity) list.getContext();
        assertEquals(2, home.mArticlesPager.getCurrentItem());
    }

    @Test
    public void categoryWithoutArticlesShowsItsEmptyText() throws Exception {
        // Removes every article stored with category 1, which is what the first list shows.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                fr.galmevan.legorafi.data.provider.LeGorafiContent.Articles.CONTENT_URI, "category = ?", new String[] {"1"});

        ListView list = currentList(open(null));

        // The empty text is a sibling of the list in the page's layout.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.articles_no_article),
                text((View) list.getParent(), R.id.emptyView));
    }
}

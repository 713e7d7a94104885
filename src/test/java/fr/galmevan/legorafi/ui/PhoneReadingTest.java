/*
 * Covers the reading flows on a phone: home pager and drawer, the article pager, share, video,
 * pull to refresh, rows bound while scrolling, the first-run showcase, an empty category and the
 * phablet layout. @Before stores the server's articles through the update manager, so every test
 * starts with data; a test that rewrites a feed calls storeArticles() again. Helpers reach the
 * fragment views behind both pagers with UiUtils.getViewPagerFragment. Activities started by taps
 * are pulled from the shadow application's queue and built with Robolectric.
 */
package fr.galmevan.legorafi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.application.LeGorafiApplication;
import fr.galmevan.legorafi.service.UpdateIntentService;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.ui.component.phablet.ArticlePhabletViewContainer;
import fr.galmevan.legorafi.ui.component.phablet.ArticleTopPhabletView;
import fr.galmevan.legorafi.util.UiUtils;

import com.espian.showcaseview.ShowcaseView;

@RunWith(RobolectricTestRunner.class)
public class PhoneReadingTest {

    /**
     * Title of the second article in the first category's feed; several tests tap row 1 or page to
     * it and expect this title.
     */
    private static final String TER = "Un TER arrive à l'heure, les voyageurs demandent une explication";

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void storeArticles() {
        LeGorafiApplication.getArticlesUpdateManager().refresh();
        Host.settle();
    }

    private HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.settle();
        return home;
    }

    private static ListView currentList(HomeActivity home) {
        // Takes the fragment behind the pager's current page and returns its list, so the result
        // follows whichever category is shown.
        View page = UiUtils.getViewPagerFragment(home.getSupportFragmentManager(), home.mPager,
                home.mPager.getCurrentItem()).getView();
        return (ListView) page.findViewById(android.R.id.list);
    }

    /** Opens the article the home list started, and returns the view of its current page. */
    private ArticlesActivity openStartedArticle() {
        // getNextStartedActivity consumes the intent, so each tap must be followed by exactly one
        // call.
        ArticlesActivity articles = Robolectric.buildActivity(ArticlesActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        Host.settle();
        return articles;
    }

    private static View currentPage(ArticlesActivity articles) {
        return UiUtils.getViewPagerFragment((FragmentStatePagerAdapter) articles.mPager.getAdapter(),
                articles.mPager, articles.mPager.getCurrentItem()).getView();
    }

    /** Whether the row at this position shows as checked; the list may have scrolled to it. */
    private static boolean checked(ListView list, int position) {
        // getChildAt counts from the first visible row: with first visible position 2, position 3
        // is child 1.
        return ((Checkable) list.getChildAt(position - list.getFirstVisiblePosition())).isChecked();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAnArticleOpensItWithItsTitleDateAndContent() {
        ListView list = currentList(openHome());
        // Row 1 is the second article, so the opened page shows TER.
        list.performItemClick(list.getChildAt(1), 1, 1);

        View page = currentPage(openStartedArticle());
        assertEquals(TER, text(page, R.id.article_title));
        assertEquals("01/03/2014", text(page, R.id.article_date));
        // The article body is loaded with loadDataWithBaseURL, and the shadow keeps the last data
        // passed.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.article_content))
                .getLastLoadDataWithBaseURL().data.contains("<p>Le train de 18 h 02 est arrivé à 18 h 02"));
    }

    @Test
    public void pagingShowsTheNextArticleAndChecksItInTheDrawer() {
        ListView list = currentList(openHome());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ArticlesActivity articles = openStartedArticle();

        // Paging from article 0 to article 1 must move the drawer's checked row with it.
        articles.mPager.setCurrentItem(1);
        Host.settle();

        assertEquals(TER, text(currentPage(articles), R.id.article_title));
        assertFalse(checked(articles.mDrawerLeftList, 0));
        assertTrue(checked(articles.mDrawerLeftList, 1));
    }

    @Test
    public void shareSendsTheFormattedTitleAndTheGuid() {
        ListView list = currentList(openHome());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ArticlesActivity articles = openStartedArticle();

        articles.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_share));

        Intent share = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Le Gorafi : " + TER, share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject prefixes the title, and the text is the article's guid.
        assertEquals("http://www.legorafi.fr/2014/03/01/ter-a-l-heure/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playInAVideoArticleOpensThePlayerOnItsVideo() {
        ListView list = currentList(openHome());
        // Row 2 is the article that carries a video, so its page has the play button.
        list.performItemClick(list.getChildAt(2), 2, 2);

        currentPage(openStartedArticle()).findViewById(R.id.article_play).performClick();

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertEquals("http://www.legorafi.fr/videos/sample.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_player)).getVideoPath());
    }

    @Test
    public void drawerAndPagingChangeTheCategoryAndTitle() {
        HomeActivity home = openHome();

        // Drawer row 3 selects pager page 3. The home item then reopens the drawer, and row 3 is
        // still checked there.
        home.mDrawerLeftList.performItemClick(home.mDrawerLeftList.getChildAt(3), 3, 3);
        Host.settle();
        assertEquals(3, home.mPager.getCurrentItem());
        assertEquals("Culture", home.getSupportActionBar().getTitle());
        // The home item opens the drawer again.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        Host.settle();
        assertTrue(home.mDrawerLayout.isDrawerOpen(home.mDrawerLeft));
        assertTrue(checked(home.mDrawerLeftList, 3));

        // Paging by swipe index updates the action bar title as well: page 1 is France, and its
        // list shows that category's articles.
        home.mPager.setCurrentItem(1);
        Host.settle();
        assertEquals("France", home.getSupportActionBar().getTitle());
        assertEquals("Le ministère de la Simplification publie son formulaire de 14 pages",
                ((TextView) currentList(home).getChildAt(0).findViewById(R.id.article_title)).getText().toString());
    }

    @Test
    public void pullingTheListDownFromItsTopRefreshes() {
        ListView list = currentList(openHome());

        // Down at y 10, then a move to y 300 and a lift: a 290-pixel pull while the list is at its
        // top starts a refresh, which shows as UpdateIntentService being started.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));

        assertTrue(LeGorafiApplication.getArticlesUpdateManager().isRefreshing());
        assertEquals(UpdateIntentService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rowsBoundWhileScrollingShowTheirDescriptionOnceTheListRests() throws Exception {
        // Ten articles make the list taller than the screen, so it can scroll.
        StringBuilder feed = new StringBuilder("<rss><channel><title>À la une</title>");
        for (int i = 1; i <= 10; i++) {
            feed.append("<item><title>Article ").append(i).append("</title><guid>http://www.legorafi.fr/").append(i)
                    .append("/</guid><description>Description ").append(i)
                    .append("</description><pubDate>Sun, 02 Mar 2014 10:15:00 +0100</pubDate></item>");
        }
        mServer.write("legorafi/home", feed.append("</channel></rss>").toString());
        storeArticles();
        ListView list = currentList(openHome());
        // The last row bound while the list was at rest; later checks need rows beyond it that
        // were bound during the scroll.
        int lastBoundAtRest = list.getLastVisiblePosition();
        // Robolectric's scroll bar fade never ends (its Interpolator never reaches the end), so
        // the list would never settle; the bar stays shown instead.
        list.setScrollbarFadingEnabled(false);

        // A finger drags the list up, then holds still before it lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // Moves from y 380 to 0 in 20-pixel steps, 20 ms apart. The extra move at t 2000 with no
        // change in position is the hold, so the lift carries no velocity and does not fling.
        for (int y = 380; y >= 0; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 400 - y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 0, 0));
        Host.settle();

        // The list has scrolled past the rows bound at rest, yet every visible row shows its
        // summary once the list has settled.
        assertTrue(list.getLastVisiblePosition() > lastBoundAtRest);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.article_summary).getVisibility());
        }
    }

    @Test
    public void firstRunShowcaseShowsUntilItIsHidden() {
        ShowcaseView showcase = findShowcase(openHome().getWindow().getDecorView());
        assertTrue(showcase.isShown());
        ((ViewGroup) ((ViewGroup) showcase.getChildAt(0))).getChildAt(2).performClick();

        assertEquals(null, findShowcase(openHome().getWindow().getDecorView()));
    }

    /**
     * Depth-first search returning the first ShowcaseView under the view, or null when there is
     * none.
     */
    private static ShowcaseView findShowcase(View view) {
        if (view instanceof ShowcaseView) {
            return (ShowcaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = findShowcase(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryWithoutArticlesSaysSo() throws Exception {
        // An empty served feed and the removal of the stored rows with category "2" leave page 1
        // with no articles, whether from the database or from a reload.
        mServer.write("legorafi/category/france", "<rss><channel><title>France</title></channel></rss>");
        mApp.getContentResolver().delete(fr.galmevan.legorafi.data.provider.LeGorafiContent.Articles.CONTENT_URI,
                "category = ?", new String[] {"2"});
        HomeActivity home = openHome();

        home.mPager.setCurrentItem(1);
        Host.settle();

        // The empty view is a sibling of the list, so it is looked up from the list's parent.
        View page = (View) currentList(home).getParent();
        assertEquals(mApp.getString(R.string.articles_no_article), text(page, R.id.emptyView));
    }

    @Test
    @Config(qualifiers = "large-port")
    public void phabletShowsTheFirstArticleAloneThenTwoARow() {
        // Under large-port, row 0 shows the first article alone and each following row holds two
        // articles.
        ListView list = currentList(openHome());

        assertTrue(list.getChildAt(0) instanceof ArticleTopPhabletView);
        ArticlePhabletViewContainer row = (ArticlePhabletViewContainer) list.getChildAt(1);
        assertEquals(TER, ((TextView) row.mLeftArticleView.findViewById(R.id.article_title)).getText().toString());
        row.mRightArticleView.performClick();

        // Row 1 holds articles 1 and 2, so the right-hand one opens with position 2.
        assertEquals(2, shadowOf(mApp).getNextStartedActivity().getIntExtra("position", -1));
    }
}

/*
 * Walks the glass interface in one scenario, under a small landscape screen and a device model set
 * on ShadowBuild. MainActivity hands over to MainGlassActivity and then to HomeGlassActivity,
 * whose category list leads to ArticlesGlassActivity card lists; menus open on a held touchpad
 * touch or a center key. GlassResources fills in the one system dimension the card slider reads,
 * and speak drives the text-to-speech shadow, whose language availability decides whether anything
 * is spoken. Host.settle follows each step that starts background work.
 */
package fr.galmevan.legorafi.ui.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.ServerRule;
import fr.galmevan.legorafi.service.UpdateIntentService;
import fr.galmevan.legorafi.start.Host;
import fr.galmevan.legorafi.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The shadows entry installs GlassResources for every Resources object in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "small-land", shadows = GlassTest.GlassResources.class)
public class GlassTest {

    /**
     * The device's resources: they also have the Glass system dimension 0x0209000D (how far down
     * the card slider moves to hide), which Robolectric lacks; here it is 12 px.
     */
    @Implements(Resources.class)
    public static class GlassResources extends ShadowResources {
        /**
         * The Resources instance this shadow stands in for, injected by Robolectric.
         */
        @RealObject Resources mResources;

        @Implementation
        protected int getDimensionPixelSize(int id) {
            // Any other id goes to the real implementation through the reflector, keeping normal
            // dimensions intact.
            return id == 0x0209000D ? 12 : reflector(ResourcesReflector.class, mResources).getDimensionPixelSize(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            int getDimensionPixelSize(int id);
        }
    }

    @Rule
    public ServerRule mServer = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void glassFromLaunchToReadingACardAloud() throws Exception {
        // A channel with no items, so the sports category shows its empty view later.
        mServer.write("legorafi/category/sports", "<rss><channel><title>Sports</title></channel></rss>");
        // Set before launch so MainActivity takes the glass path.
        ShadowBuild.setModel("Glass 1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        assertTrue(Host.startNextActivity() instanceof MainGlassActivity);
        HomeGlassActivity home = (HomeGlassActivity) Host.startNextActivity();
        // Eight categories, front page first.
        assertEquals(8, home.mCategoriesList.getCount());
        assertEquals("À la une", ((TextView) home.mCategoriesList.getChildAt(0)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.menu_glass_refresh);
        assertEquals(View.VISIBLE, home.mLoading.getVisibility());
        // peekNextStartedService leaves the service request in place; after settling, only the
        // loading indicator's change is checked.
        assertEquals(UpdateIntentService.class.getName(), shadowOf(mApp).peekNextStartedService().getComponent().getClassName());
        Host.settle();
        assertEquals(View.GONE, home.mLoading.getVisibility());

        // A touch held on the touchpad opens the menu's panel.
        home.dispatchGenericMotionEvent(touchpad(MotionEvent.ACTION_DOWN, 0));
        // Released 1000 ms after the press, with both events at down time 0, so the touch counts
        // as held.
        home.dispatchGenericMotionEvent(touchpad(MotionEvent.ACTION_UP, 1000));
        Host.settle();
        // The panel is the last view added to the window manager; texts gathers every label in its
        // tree.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
        assertTrue(texts(windows.get(windows.size() - 1)).containsAll(Arrays.asList("Rafraîchir", "À propos")));

        // About without French: a toast.
        assertEquals(0, ShadowToast.shownToastCount());
        // Nothing is spoken without an available French voice.
        assertEquals(0, speak(home, R.id.menu_glass_about).size());
        assertEquals(mApp.getString(R.string.glass_tts_missing_language), ShadowToast.getTextOfLatestToast());
        // From here on, engines created later find French available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);

        // Position 1 is the second category; the view argument may be null here.
        home.mCategoriesList.performItemClick(null, 1, 1);
        ArticlesGlassActivity articles = (ArticlesGlassActivity) Host.startNextActivity();
        assertEquals(3, articles.mCardListView.getAdapter().getCount());
        assertEquals(View.GONE, articles.mEmpty.getVisibility());
        // Measured from the starting position, with a 0.1 tolerance for the float, so the test
        // does not depend on where the slider starts.
        float atFirst = articles.mSliderView.getTranslationX();
        articles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, articles.mCardListView.getSelectedItemPosition());
        assertEquals(atFirst + 142, articles.mSliderView.getTranslationX(), 0.1);
        // Kept to compare with what is read aloud.
        String title = ((TextView) articles.mCardListView.getSelectedView().findViewById(R.id.article_title)).getText().toString();

        // A tap on the card opens the menu, whose read speaks the selected card.
        articles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Spoken in order: the card's title, its text, then a fixed closing line.
        assertEquals(Arrays.asList(title, "Les habitants ont découvert avec effroi qu'il fallait prévoir le pain la veille.",
                mApp.getString(R.string.glass_articles_tts_legorafi)), speak(articles, R.id.menu_glass_read));

        // Position 7, the last category, is the one fed by the empty sports file.
        home.mCategoriesList.performItemClick(null, 7, 7);
        ArticlesGlassActivity sports = (ArticlesGlassActivity) Host.startNextActivity();
        assertEquals(View.VISIBLE, sports.mEmpty.getVisibility());

        // With French, about on a home opened again reads the about text.
        home = Robolectric.buildActivity(HomeGlassActivity.class).setup().get();
        // The new home's engine finds French available, so the about text is spoken.
        assertEquals(Arrays.asList(mApp.getString(R.string.menu_glass_about_tts)), speak(home, R.id.menu_glass_about));
    }

    /** Picks the menu item, lets the new speech engine report ready, and returns what it spoke. */
    private static List<String> speak(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        // The menu item created the most recent engine, so that is the one whose output is read.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The returned list holds what was spoken after init; it stays empty when the activity
        // declines to speak, as when French is missing.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getSpokenTextList();
    }

    private static MotionEvent touchpad(int action, long time) {
        // Down time 0 with the given event time, so the time is also how long the touch has
        // lasted; the touchpad source makes it a generic motion event rather than a screen touch.
        MotionEvent event = MotionEvent.obtain(0, time, action, 0, 0, 0);
        event.setSource(InputDevice.SOURCE_TOUCHPAD);
        return event;
    }

    private static List<String> texts(View view) {
        // Depth-first: a view's own text comes before its children's, and a view that is not a
        // group ends the loop at once.
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

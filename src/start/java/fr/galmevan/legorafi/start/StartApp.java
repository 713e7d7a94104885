/*
 * Walks the app's screens starting at MainActivity. It sets the device form through resource
 * qualifiers, serves the replacement data, and prints each reached activity's title and visible
 * texts. It then follows Host.startNextActivity until no further activity starts. Printing
 * recurses from the decor view and folds each adapter-view row into one line.
 */
package fr.galmevan.legorafi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import fr.galmevan.legorafi.ui.MainActivity;

import java.io.File;

import server.ReplacementServer;

/**
 * Starts the app from its launcher activity with Robolectric standing for the device, and prints
 * each screen it reaches. Run: mvn -q test -Dtest=StartApp [-Dform=phone|phablet|tablet|glass]
 * [-Ddata=folder of the servers' replacement].
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String form = System.getProperty("form", "phone");
        // The glass form sets both the build model and a small landscape screen. Any unknown form
        // value falls through to the phone qualifiers.
        if (form.equals("glass")) {
            ShadowBuild.setModel("Glass 1");
            RuntimeEnvironment.setQualifiers("small-land");
        } else {
            RuntimeEnvironment.setQualifiers(form.equals("tablet") ? "xlarge-land"
                    : form.equals("phablet") ? "large-port" : "w360dp-h640dp-normal-port");
        }
        ReplacementServer server = ReplacementServer.start(new File(System.getProperty("data", "stubs/data")));
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.settle();
            // Ends once startNextActivity returns null, that is, nothing was started or the intent
            // had no component.
            while (activity != null) {
                printScreen(activity);
                activity = Host.startNextActivity();
            }
        } finally {
            // Stopping in finally keeps a failing screen from leaving the server running.
            server.stop();
        }
    }

    /**
     * Static count of toasts already printed, so each screen reports only a toast shown since the
     * previous screen.
     */
    private static int sToastsShown;

    private static void printScreen(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        System.out.println("== " + activity.getClass().getSimpleName()
                + (actionBar != null ? " | " + actionBar.getTitle() : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        // Only the latest toast's text is printed, even if several appeared since the previous
        // screen.
        if (ShadowToast.shownToastCount() > sToastsShown) {
            sToastsShown = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        // Hidden views and views entirely off screen are skipped, together with their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Adapter views are tested before ViewGroup so that each row prints as one line, its texts
        // joined by " | ".
        if (view instanceof AdapterView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collectTexts(list.getChildAt(i), row);
                System.out.println(indent + "- " + row);
            }
        } else if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder row) {
        // Rows are not checked against the visible rectangle, so a row only partly on screen still
        // prints whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}

package fr.galmevan.legorafi.ui.component.phablet;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ArticlesPageTransformer implements ViewPager.PageTransformer {

    private static float MIN_ALPHA = 0.05f;

    @Override
    public void transformPage(View view, float position) {
        // Pages more than one page width away are hidden outright.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 1) { // [-1,1]
            // Fade the page according to its distance from the center
            float a = Math.abs(position);
            // Alpha falls linearly with distance, from 1 near the centre. Position 0.5 gives
            // 0.05 + 0.5 = 0.55, and position ±1 gives 0.05.
            view.setAlpha(Math.min(1f, MIN_ALPHA + (1 - a)));
            view.invalidate();
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}

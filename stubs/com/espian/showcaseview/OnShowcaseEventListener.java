// Replacement of the ShowcaseView library: only the members this app calls.
package com.espian.showcaseview;

/** Told when a {@link ShowcaseView} is shown and hidden. */
public interface OnShowcaseEventListener {

    /** Hiding has started (the overlay is still attached). */
    void onShowcaseViewHide(ShowcaseView showcaseView);

    /** The overlay has been hidden and removed. */
    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    /** The overlay has been made visible. */
    void onShowcaseViewShow(ShowcaseView showcaseView);
}

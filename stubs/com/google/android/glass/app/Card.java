// Stand-in for the Glass GDK's Card (Glass is a device): only the members this app calls. It holds
// the card's text and images.
package com.google.android.glass.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Card {

    private CharSequence mText;
    private final List<Integer> mImages = new ArrayList<Integer>();

    public Card(Context context) {
    }

    public Card setText(CharSequence text) {
        mText = text;
        return this;
    }

    public CharSequence getText() {
        return mText;
    }

    public Card addImage(int imageId) {
        mImages.add(imageId);
        return this;
    }
}

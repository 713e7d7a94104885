// Stand-in for the Glass GDK's TimelineManager (Glass is a device): only the members this app
// calls. The timeline is the list of cards inserted in this process, newest last.
package com.google.android.glass.timeline;

import android.content.Context;

import com.google.android.glass.app.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimelineManager {

    private static final TimelineManager sInstance = new TimelineManager();

    private final List<Card> mCards = Collections.synchronizedList(new ArrayList<Card>());

    public static TimelineManager from(Context context) {
        return sInstance;
    }

    public long insert(Card card) {
        mCards.add(card);
        // The id here is the count of cards inserted so far, so the first card gets 1.
        return mCards.size();
    }

    /**
     * The inserted cards, which the device would show on its timeline.
     */
    public List<Card> getCards() {
        return new ArrayList<Card>(mCards);
    }
}

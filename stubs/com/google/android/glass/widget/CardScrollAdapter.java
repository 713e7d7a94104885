// Stand-in for the Glass GDK's CardScrollAdapter (Glass is a device): only the members this app
// calls or implements.
package com.google.android.glass.widget;

import android.widget.BaseAdapter;

public abstract class CardScrollAdapter extends BaseAdapter {

    public abstract int findIdPosition(Object id);

    public abstract int findItemPosition(Object item);

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Splits BaseAdapter's getView into two steps. newView runs only when the list offers no recycled
 * view, and bindView runs for every row, so subclasses inflate once per view and rebind items into
 * recycled ones.
 */
package fr.galmevan.legorafi.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter that splits getView into creating a view and binding an item to it.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {

    private final LayoutInflater mInflater;

    public BindableAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public abstract T getItem(int position);

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // A recycled view skips inflation, so bindView must overwrite everything it sets on the
        // view.
        if (view == null) {
            view = newView(mInflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }
}

// Stand-in for the Glass GDK's CardScrollView (Glass is a device): an AdapterView that shows the
// selected card full size. While activated, the touchpad's left and right move the selection and a
// tap clicks the selected card.
package com.google.android.glass.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

public class CardScrollView extends AdapterView<CardScrollAdapter> {

    private CardScrollAdapter mAdapter;
    private int mSelectedPosition = INVALID_POSITION;
    private boolean mActivated;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = mAdapter.getCount();
            showCard(count == 0 ? INVALID_POSITION : Math.max(0, Math.min(mSelectedPosition, count - 1)));
            // AdapterView leaves a view without cards unfocusable; with cards, an activated view
            // takes the touchpad's keys.
            setFocusable(true);
            if (mActivated) {
                requestFocus();
            }
        }
    };

    public CardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void activate() {
        mActivated = true;
        requestFocus();
    }

    public void deactivate() {
        mActivated = false;
    }

    @Override
    public CardScrollAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(CardScrollAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mSelectedPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mObserver.onChanged();
        }
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            showCard(position);
        }
    }

    /**
     * Only the selected card is ever a child here, and the old card is passed back to getView for
     * reuse. The GDK's CardScrollView also lays out the neighbouring cards and animates the scroll
     * between them, whereas this stub swaps the card at once.
     */
    private void showCard(int position) {
        View oldCard = getSelectedView();
        removeAllViewsInLayout();
        mSelectedPosition = position;
        if (position == INVALID_POSITION) {
            requestLayout();
            return;
        }
        View card = mAdapter.getView(position, oldCard, this);
        addViewInLayout(card, 0, generateDefaultLayoutParams(), true);
        requestLayout();
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            listener.onItemSelected(this, card, position, mAdapter.getItemId(position));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View card = getSelectedView();
        if (card != null) {
            card.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View card = getSelectedView();
        if (card != null) {
            card.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActivated && mSelectedPosition != INVALID_POSITION) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    setSelection(mSelectedPosition + 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    setSelection(mSelectedPosition - 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    performItemClick(getSelectedView(), mSelectedPosition, mAdapter.getItemId(mSelectedPosition));
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

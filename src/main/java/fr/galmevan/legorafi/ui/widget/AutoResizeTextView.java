package fr.galmevan.legorafi.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-resize-text-view.
 */
public class AutoResizeTextView extends TextView {
    /**
     * The search bounds are pixel sizes because each probe divides by mScaledDensityFactor before
     * setting an SP size. A result of MIN_TEXT_SIZE means nothing larger fitted, or that even this
     * size did not fit.
     */
    private final int MIN_TEXT_SIZE = 10;
    private final int MAX_TEXT_SIZE = 400;

    /**
     * No initializer: it would run after the superclass constructor, which sets this through
     * setMaxLines when maxLines is 1, and reset it.
     */
    private boolean mSingleLine;
    /**
     * The binary search stops once the bracket is 0.5 or narrower. From 400 down to 10 that takes
     * 10 halvings: 390 / 2^10 is about 0.38.
     */
    private final float mThreshold = 0.5f;
    private final float mScaledDensityFactor;

    private TextView mTestView;

    private Paint mTestPaint;

    public AutoResizeTextView(final Context context) {
        this(context, null);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.mScaledDensityFactor = context.getResources().getDisplayMetrics().scaledDensity;

        // Off-screen copy used only for measuring, so probing sizes never relays out this view.
        this.mTestView = new TextView(context);

        mTestPaint = new Paint();
        mTestPaint.set(getPaint());

        // Add an observer to resize the text before the layout is drawn
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Old size 0,0 makes onSizeChanged see both dimensions as changed, so the first layout
            // always refits when width and height are non-zero.
            @Override
            public void onGlobalLayout() {
                // Don't wait until the next layout to resize this time
                onSizeChanged(getWidth(), getHeight(), 0, 0);

                // Now remove this observer so we don't resize a second time
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Resize the text size with specified width and height.
     */
    private void refitText(final String text, final int targetFieldWidth, final int targetFieldHeight) {
        // initialize min and max textSize
        float maxSize = MAX_TEXT_SIZE;
        float minSize = MIN_TEXT_SIZE;
        setMaxWidth(targetFieldWidth);

        // prepare test view
        final int widthLimit = targetFieldWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Padding is subtracted from both limits. If padding reaches the view size, a limit is
        // zero or negative, every probe counts as too big, and the result is MIN_TEXT_SIZE.
        final int heightLimit = targetFieldHeight - this.getPaddingTop() - this.getPaddingBottom();
        this.mTestView.setLayoutParams(new ViewGroup.LayoutParams(widthLimit, heightLimit));
        this.mTestView.setMaxWidth(widthLimit);

        // Single line
        if (mSingleLine) {
            // run binary search
            while ((maxSize - minSize) > mThreshold) {
                // minSize always holds the largest size known to fit and maxSize the smallest
                // known too big. The final size is minSize.
                final float size = (maxSize + minSize) / 2;
                this.mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
                this.mTestView.setText(text);
                // UNSPECIFIED lets the test view report its natural width and height, unclipped by
                // its layout params.
                this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

                if (this.mTestView.getMeasuredWidth() >= widthLimit) {
                    maxSize = size; // too big
                } else {
                    minSize = size; // too small
                }
            }

            this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            if (this.mTestView.getMeasuredHeight() > heightLimit) {
                // Too tall: search again below the size that fits the width
                maxSize = minSize;
                // The second search runs from the width-fitting size down to the minimum, this
                // time testing only height.
                minSize = MIN_TEXT_SIZE;
                // run binary search
                while ((maxSize - minSize) > mThreshold) {
                    final float size = (maxSize + minSize) / 2;
                    this.mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
                    this.mTestView.setText(text);
                    this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

                    if (this.mTestView.getMeasuredHeight() >= heightLimit) {
                        maxSize = size; // too big
                    } else {
                        minSize = size; // too small
                    }
                }
            }
        }
        // Multiline
        else {
            // run binary search
            while ((maxSize - minSize) > mThreshold) {
                final float size = (maxSize + minSize) / 2;
                this.mTestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / mScaledDensityFactor);
                this.mTestView.setText(text);
                this.mTestView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                // The multiline search tests only height against heightLimit.
                final int tempHeight = mTestView.getMeasuredHeight();

                if (tempHeight >= heightLimit) {
                    maxSize = size; // too big
                } else {
                    minSize = size; // too small
                }
            }

            mTestPaint.setTextSize(minSize);
            final String[] wordsArray = text.split(" ");
            final List<String> words = new ArrayList<String>();
            for (final String word : wordsArray) {
                words.add(word);
            }

            for (final String word : words) {
                if (mTestPaint.measureText(word) >= widthLimit) {
                    final List<String> cutWord = new ArrayList<String>();
                }
            }
        }

        // Set the size
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, minSize / mScaledDensityFactor);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        // A refit happens when the width or the height differs from its old value.
        if ((w != oldW) || (h != oldH)) {
            refitText(this.getText().toString(), w, h);
        }
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        final int targetFieldWidth = this.getWidth();
        final int targetFieldHeight = this.getHeight();

        // Width and height are 0 before the first layout, including any call from the superclass
        // constructor before mTestView exists, so no refit runs then. The layout listener refits
        // after the first layout.
        if ((targetFieldWidth > 0) && (targetFieldHeight > 0) && text != null && !text.equals("")) {
            refitText(text.toString(), this.getWidth(), this.getHeight());
        }
        // The size is applied before the new text, so the text lays out at its fitted size.
        super.setText(text, type);
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        // This only picks the search branch for the next refit; it does not refit by itself.
        this.mSingleLine = singleLine;
        super.setSingleLine(singleLine);
    }

    @Override
    public void setMaxLines(final int maxlines) {
        // Set single line
        if (maxlines != 1) {
            // Any other count, such as the one setSingleLine(false) passes, keeps the multiline
            // search
            super.setMaxLines(maxlines);
            return;
        }
        this.setSingleLine(true);
    }
}

/*
 * Row view that binds one tweet row of a Cursor: the author name, an '@'-prefixed screen name, the
 * text, a relative date, and an author picture loaded by URL through the shared image loader. Text
 * columns are copied into reusable char buffers and passed to setText as char ranges. After
 * inflation the views are bound, the screen name gets a thin Roboto typeface and the content a
 * light one.
 */
package fr.galmevan.legorafi.ui.component;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.provider.LeGorafiContent;
import fr.galmevan.legorafi.util.DateUtils;
import fr.galmevan.legorafi.util.FontUtils;

public class TweetView extends RelativeLayout {
    @InjectView(R.id.tweet_author_picture) ImageView mAuthorPicture;
    @InjectView(R.id.tweet_author_name) TextView mAuthorName;
    @InjectView(R.id.tweet_author_screenname) TextView mAuthorScreenName;
    @InjectView(R.id.tweet_content) TextView mContent;
    @InjectView(R.id.tweet_date) TextView mDate;

    /**
     * These buffers are reused on every bind, and only data[0..sizeCopied) belongs to the current
     * row, so each setText passes sizeCopied rather than the array length.
     */
    private CharArrayBuffer mAuthorNameBuffer = new CharArrayBuffer(128);
    private CharArrayBuffer mAuthorScreenNameBuffer = new CharArrayBuffer(128);
    private CharArrayBuffer mContentBuffer = new CharArrayBuffer(256);

    /**
     * Singleton loader, fetched once in the constructor and reused for every bind.
     */
    private ImageLoader mImageLoader;
    private String mAuthorPictureUrl;


    public TweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        if(!isInEditMode()) {
            Typeface font = FontUtils.getFont(getContext(), FontUtils.Fonts.ROBOTO_THIN);
            mAuthorScreenName.setTypeface(font);
            font = FontUtils.getFont(getContext(), FontUtils.Fonts.ROBOTO_LIGHT);
            mContent.setTypeface(font);
        }
    }

    public void setData(Cursor cursor){
        cursor.copyStringToBuffer(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.USER_NAME.getName()), mAuthorNameBuffer);
        mAuthorName.setText(mAuthorNameBuffer.data, 0, mAuthorNameBuffer.sizeCopied);

        // Add an '@' sign before the screen name
        char[] screenName = {'@'};
        cursor.copyStringToBuffer(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.USER_SCREEN_NAME.getName()), mAuthorScreenNameBuffer);
        // The array is sized to exactly one '@' plus the copied characters; for example, a
        // 3-character screen name gives a 4-character array starting with '@'.
        char[] fullScreenName = new char[screenName.length + mAuthorScreenNameBuffer.sizeCopied];
        System.arraycopy(screenName, 0, fullScreenName, 0, screenName.length);
        System.arraycopy(mAuthorScreenNameBuffer.data, 0, fullScreenName, screenName.length, mAuthorScreenNameBuffer.sizeCopied);
        mAuthorScreenName.setText(fullScreenName, 0, fullScreenName.length);


        cursor.copyStringToBuffer(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.TEXT.getName()), mContentBuffer);
        mContent.setText(mContentBuffer.data, 0, mContentBuffer.sizeCopied);
        // Clickable so the text can receive taps, but not focusable so it does not take focus away
        // from the row.
        mContent.setClickable(true);
        mContent.setFocusable(false);

        long date = cursor.getLong(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.DATE.getName()));
        mDate.setText(DateUtils.getRelativeDate(date));

        // The picture URL is kept in a field because setExtraImage reads it from there.
        mAuthorPictureUrl = cursor.getString(cursor.getColumnIndex(LeGorafiContent.Tweets.Columns.USER_THUMBNAIL.getName()));
        setExtraImage();
    }


    private void setExtraImage(){
        // The placeholder background stays until the picture loads, and zero padding lets the
        // bitmap fill the view.
        mAuthorPicture.setBackgroundResource(R.drawable.article_placeholder_list);
        mAuthorPicture.setPadding(0,0,0,0);

        // No DisplayImageOptions are passed, so the loader's defaults apply, unlike the article
        // view, which sets caching and fading explicitly.
        mImageLoader.displayImage(mAuthorPictureUrl, mAuthorPicture, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Removes the placeholder once the picture is displayed.
                mAuthorPicture.setBackgroundDrawable(null);
            }
        });
    }
}

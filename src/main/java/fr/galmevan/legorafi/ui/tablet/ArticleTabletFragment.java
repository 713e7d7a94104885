/*
 * Shows one article on tablets. The factory puts the article into the arguments under
 * EXTRA_ARTICLE, and onSaveInstanceState writes it back under the same key. onCreateView inflates
 * the layout, injects the views, configures the web view and gives the title a bold condensed
 * font. bindViews fills in the title, the upper-cased relative date and the content, then loads
 * the large thumbnail over a placeholder background. The web view's styling comes from the tablet
 * landscape CSS asset returned by getCSS.
 */
package fr.galmevan.legorafi.ui.tablet;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.ui.AbsArticleFragment;
import fr.galmevan.legorafi.util.DateUtils;
import fr.galmevan.legorafi.util.FontUtils;
import fr.galmevan.legorafi.util.IOUtils;

/**
 * Article fragment for tablets
 *
 */
public class ArticleTabletFragment extends AbsArticleFragment {

    /**
     * Uses the same EXTRA_ARTICLE key that onSaveInstanceState writes.
     */
    public static Fragment newInstance(Item article) {
        Fragment fragment = new ArticleTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ARTICLE, article);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_article, null);
        ButterKnife.inject(this, view);

        configWebView();

        final Typeface font = FontUtils.getFont(getActivity(), FontUtils.Fonts.ROBOTO_BOLD_CONDENSED) ;
        mTitle.setTypeface(font);

        return view;
    }

    @Override
    protected void bindViews() {
        mTitle.setText(mArticle.title);

        final String date = DateUtils.getRelativeDate(mArticle.pubDateTimestamp);
        mDate.setText(date.toUpperCase());

        setContent(mArticle.content);

        // The placeholder background stays visible while the thumbnail downloads; padding is
        // cleared so the image fills the view.
        mImage.setBackgroundResource(R.drawable.article_placeholder_fragment);
        mImage.setPadding(0, 0, 0, 0);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(mArticle.largethumbnail , mImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Once the bitmap is shown the placeholder background is removed, so it no longer
                // sits behind the image.
                mImage.setBackgroundDrawable(null);
            }
        });
    }

    //------- WebView --------------

    @Override
    protected String getCSS() {
        return IOUtils.getAssetFile(getActivity(), "landscape_tablet.css");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_ARTICLE, mArticle);
    }

}

/*
 * Shows one article's detail screen with a fading action bar. onAttach builds the
 * FadingActionBarHelper on the activity's shared action-bar drawable. onCreateView then inflates
 * the header and content layouts through that helper, so onAttach must run first.
 * onActivityCreated fills in the date and title and, on KitKat handsets, pads the layout around
 * the translucent system bars. The activity reads the helper back through getFadingHelper to blend
 * the action-bar alpha while paging.
 */
package fr.galmevan.legorafi.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.util.DateUtils;
import fr.galmevan.legorafi.util.FontUtils;
import fr.galmevan.legorafi.util.IOUtils;
import fr.galmevan.legorafi.util.UiUtils;

/**
 * A fragment representing a single article detail screen.
 */
public class ArticleFragment extends AbsArticleFragment {

	/**
	 * Holds the fading helper for the fading actionbar effect
	 */
	private FadingActionBarHelper mFadingHelper;

	/**
	 * Returns a new instance of this fragment, with the given article set as an argument.
	 */
	public static Fragment newInstance(Item article) {
		// The article travels as a Parcelable argument under EXTRA_ARTICLE, so it is restored with
		// the fragment's arguments when the fragment is re-created.
		Fragment fragment = new ArticleFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_ARTICLE, article);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mFadingHelper was built in onAttach; its createView inflates the header and content
		// layouts configured there.
		View rootView = mFadingHelper.createView(inflater);
		// Binds this fragment's injected view fields, such as mDate, mTitle and mImage, from the
		// helper-built root view.
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		configWebView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		Typeface light = FontUtils.getFont(getActivity(), FontUtils.Fonts.ROBOTO_LIGHT);
		mDate.setTypeface(light);
		// The relative date text is upper-cased before display.
		mDate.setText(DateUtils.getRelativeDate(mArticle.pubDateTimestamp).toUpperCase());
		Typeface font = FontUtils.getFont(getActivity(), FontUtils.Fonts.ROBOTO_BOLD_CONDENSED);
		mTitle.setTypeface(font);
		mTitle.setText(mArticle.title);

		// Translucent navigation bar on handsets
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UiUtils.isHandset(getActivity())) {
			Window w = getActivity().getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			View headerContainer = ButterKnife.findById(getView(), R.id.article_header_container);
			// The header's top padding is replaced by the status bar height rather than added to
			// it, so any top padding from the layout is lost; the side and bottom paddings are
			// kept.
			headerContainer.setPadding(headerContainer.getPaddingLeft(),
					config.getStatusBarHeight(), headerContainer.getPaddingRight(),
					headerContainer.getPaddingBottom());
			View contentContainer = ButterKnife.findById(getView(), R.id.article_content_container);
			// The content's bottom padding becomes the navigation bar height, so the end of the
			// article is not drawn under the translucent bar.
			contentContainer.setPadding(contentContainer.getPaddingLeft(),
					contentContainer.getPaddingTop(), contentContainer.getPaddingRight(),
					config.getNavigationBarHeight());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Remember the current alpha of the shared actionbar background
		int currentAlpha = 0;
		// Both this drawable and the one passed to actionBarBackground come from
		// getActionBarDrawable, which returns the same lazily created instance each time.
		Drawable actionBarDrawable = null;
		if (getActivity() != null) {
			ArticlesActivity articlesActivity = (ArticlesActivity) getActivity();
			actionBarDrawable = articlesActivity.getActionBarDrawable();
			currentAlpha = articlesActivity.getCurrentActionBarAlpha();
		}

		// Init the fading helper
		mFadingHelper = new FadingActionBarHelper().actionBarBackground(
				((ArticlesActivity) activity).getActionBarDrawable())
				.headerLayout(R.layout.view_article_header).contentLayout(R.layout.view_article_content)
				.lightActionBar(false);
		mFadingHelper.initActionBar(activity);

		// We put back the last alpha to the actionBarDrawable if we got one
		if (actionBarDrawable != null) {
			// Whatever initActionBar does to the shared drawable, its alpha ends at the value the
			// activity last applied while paging.
			actionBarDrawable.setAlpha(currentAlpha);
		}
	}

	@Override
	protected void bindViews() {
		setContent(mArticle.content);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mArticle.largethumbnail, mImage, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Once the large thumbnail has loaded, the view's background drawable is cleared
				// so that only the bitmap shows.
				mImage.setBackgroundDrawable(null);
			}
		});
	}

	@Override
	protected String getCSS() {
		// Phablets get the tablet stylesheet and every other device gets the handset one.
		return UiUtils.isPhablet(getActivity()) ? IOUtils.getAssetFile(getActivity(),
				"portrait_tablet.css") : IOUtils.getAssetFile(getActivity(), "portrait_handset.css");
	}

	@Override
	public FadingActionBarHelper getFadingHelper() {
		// ArticlesActivity.onPageScrolled reads getAlpha from this helper to blend the bar between
		// pages.
		return mFadingHelper;
	}
}

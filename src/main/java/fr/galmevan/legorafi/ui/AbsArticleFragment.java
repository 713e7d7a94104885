/*
 * Base for fragments that show one article. It restores the article from saved state or from the
 * arguments, then lets the subclass fill the views through bindViews. The article body goes into a
 * WebView, wrapped in a full HTML page with the subclass's CSS and, when needed, slideshow
 * scripts. Share and comments actions come from both the options menu and optional buttons, and
 * sharing sends a formatted title as the subject and the article's guid as the text. Once
 * configWebView has installed its client, links open outside the WebView and the content fades in
 * after loading.
 */
package fr.galmevan.legorafi.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;

public abstract class AbsArticleFragment extends SherlockFragment implements
		ShareActionProvider.OnShareTargetSelectedListener {

	/**
	 * The same key is used for the fragment arguments and the saved state, so either bundle yields
	 * the article.
	 */
	protected static final String EXTRA_ARTICLE = "article";

	/**
	 * Fadein animation for WebView content
	 */
	protected static final int ANIMATION_DURATION_CONTENT = 500;

	/**
	 * Views
	 */
    @InjectView(R.id.article_title)
	protected TextView mTitle;
    @InjectView(R.id.article_date)
	protected TextView mDate;
    @InjectView(R.id.article_image)
	protected ImageView mImage;
    @InjectView(R.id.article_content)
	protected WebView mContent;

	/**
	 * CSS to include in each HTML content
	 */
	private static String mCSS = null;

	/**
	 *  Article to fill in views
	 */
	protected Item mArticle;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// App is killed or restored. Reset it
		if (savedInstanceState != null) {
			// Saved state takes priority over the arguments, so a restored fragment uses the
			// article it last saved.
			mArticle = savedInstanceState.getParcelable(EXTRA_ARTICLE);
		} else {
			mArticle = getArguments().getParcelable(EXTRA_ARTICLE);
		}

		// Runs after mArticle is set, so subclasses can read the article while filling the views.
		bindViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_ARTICLE, mArticle);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {

		// Remove all current menu items
		menu.clear();
		
		// Inflate menu
		inflater.inflate(R.menu.activity_articles, menu);

		// This intent carries only the type. The article's subject and text are added in
		// onShareTargetSelected once the user picks a target, because this class is registered as
		// the listener.
		MenuItem shareProvider = menu.findItem(R.id.menu_share);
		ShareActionProvider shareActionProvider = (ShareActionProvider) shareProvider
				.getActionProvider();
		shareActionProvider.setOnShareTargetSelectedListener(this);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareActionProvider.setShareIntent(shareIntent);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_comments:
			onCommentsClick();
			break;
		case R.id.menu_share:
			if (!ActivityManager.isUserAMonkey()) { // Skip when launched by monkey
				onShareClick();
			}
			break;
		default:
			break;
		}

		// The item is still passed to the superclass after it has been handled here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Create an intent to share article
	 * 
	 * @return Intent
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		// The guid is shared as the text body, and the title is placed into the share_subject
		// format string.
		String guid = mArticle.guid;
		String title = String.format(getString(R.string.share_subject),
				mArticle.title);

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, guid);
		return shareIntent;
	}

	@OnClick(R.id.article_share) 
	@Optional
	protected void onShareClick() {
		// With no article loaded yet, the click does nothing, and no tracking event is sent.
		if (mArticle != null) {
			// Start sharing activity
			startActivity(createShareIntent());
			
			// Track action
			EasyTracker tracker = EasyTracker.getTracker();
		    // This is the same event onShareTargetSelected sends, so button and menu shares are
		    // counted alike.
		    tracker.sendEvent("article", "button_press", "share_button", 0L);
		}
	}

	@OnClick(R.id.article_comments)
	@Optional
	protected void onCommentsClick() {
		if (mArticle != null) {
			Intent intent = CommentsListActivity.getIntent(getActivity(), mArticle);
			startActivity(intent);
		}
	}

	/**
	 * Bind article's attributes to views
	 */
	protected abstract void bindViews();
	
	/**
	 * Set content to WebView
	 * @param content
	 */
	protected void setContent(String content) {
		String formatedContent = htmlFormat(content);
		// A fixed site base URL lets relative links and image paths in the article resolve.
		mContent.loadDataWithBaseURL("http://www.legorafi.fr/", formatedContent, "text/html",
				"UTF-8", null);
	}

	/**
	 * Format HTML and CSS
	 * 
	 * @param content
	 * @return HTML formatted
	 */
	private String htmlFormat(String content) {
		// Only exact copies of these two inline style attributes are removed; any other spacing or
		// value is left as it is.
		String c = content.replace("style=\"font-size: 12px; line-height: 1.8;\"", "");
		c = c.replace("style=\"line-height: 1.8;\"", "");

		String slideshow = "";
		// Scripts and stylesheets are added only when the body contains the slideshow_container
		// marker; otherwise an empty string adds nothing.
		if (c.contains("slideshow_container")) {
			slideshow = "<script type='text/javascript' src='http://www.legorafi.fr/wp-includes/js/jquery/jquery.js?ver=1.7.2'></script><link rel='stylesheet' id='slideshow-jquery-image-gallery-stylesheet_functional-css'  href='http://www.legorafi.fr/wp-content/plugins/slideshow-jquery-image-gallery/style/SlideshowPlugin/functional.css?ver=2.2.11' type='text/css' media='all' /><link rel='stylesheet' id='slideshow-jquery-image-gallery-ajax-stylesheet_style-light-css'  href='http://www.legorafi.fr/wp-admin/admin-ajax.php?action=slideshow_jquery_image_gallery_load_stylesheet&#038;style=style-light&#038;ver=2.2.11' type='text/css' media='all' /><script type='text/javascript'>/* <![CDATA[ */var SlideshowPluginSettings_0 = {\"animation\":\"slide\",\"slideSpeed\":\"1\",\"descriptionSpeed\":\"0.4\",\"intervalSpeed\":\"10\",\"slidesPerView\":\"1\",\"maxWidth\":\"0\",\"aspectRatio\":\"3:1\",\"height\":\"400\",\"stretchImages\":\"true\",\"showDescription\":\"true\",\"hideDescription\":\"true\",\"preserveSlideshowDimensions\":\"false\",\"enableResponsiveness\":\"true\",\"play\":\"true\",\"loop\":\"true\",\"pauseOnHover\":\"true\",\"controllable\":\"true\",\"hideNavigationButtons\":\"false\",\"showPagination\":\"true\",\"hidePagination\":\"true\",\"controlPanel\":\"false\",\"hideControlPanel\":\"true\",\"random\":\"false\",\"avoidFilter\":\"true\"};/* ]]> */</script><script type='text/javascript' src='http://www.legorafi.fr/wp-content/plugins/slideshow-jquery-image-gallery/js/SlideshowPlugin/slideshow.min.js?ver=2.2.11'></script>";
		}

		// The field is static, so the first getCSS result is reused by every later instance, of
		// any subclass, in the process.
		if (mCSS == null) {
			mCSS = getCSS();
		}

		// The slideshow markup and the CSS are inserted verbatim between the meta tags and the
		// body.
		String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<meta name=\"viewport\" content=\"width=device-width\">" + slideshow
				+ mCSS + "<body>" + c + "</body></html>";

		return html;
	}
	
	/**
	 * Get CSS content to set in WebView
	 * @return CSS
	 */
	protected abstract String getCSS();
	
	protected void configWebView() {
		// JavaScript is needed for the injected slideshow scripts to run.
		mContent.getSettings().setJavaScriptEnabled(true);
		mContent.getSettings().setAllowFileAccess(true);
		mContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mContent.getSettings().setLoadsImagesAutomatically(true);
		// This client routes links out of the WebView and fades the content in; without it,
		// neither happens.
		mContent.setWebViewClient(new MyWebViewClient());
		
		mContent.setHapticFeedbackEnabled(false);
		// Returning true consumes every long click, and with haptic feedback off, the WebView's
		// own long-press handling never starts.
		mContent.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		
		// Track action
		EasyTracker tracker = EasyTracker.getTracker();
	    // Tracked before the intent is completed, even if the target activity then fails to start.
	    tracker.sendEvent("article", "button_press", "share_button", 0L);
		
		String guid = mArticle.guid;
		String title = String.format(getString(R.string.share_subject),
				mArticle.title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, guid);
		// The chosen target is started here, after its intent has been filled with the article's
		// subject and text.
		getActivity().startActivity(intent);
		return true;
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Intercept link to open it in an external browser
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL, including links within the article's own site, goes to an ACTION_VIEW
			// intent. Returning true keeps the WebView from loading it itself.
			Intent externalIntent = new Intent(Intent.ACTION_VIEW);
			externalIntent.setData(Uri.parse(url));
			startActivity(externalIntent);
			return true;
		}
		
		/**
		 * Fade in animation when WebView is loaded
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Animate content
    		mContent.setVisibility(View.VISIBLE);
    		// The view is shown first, then its opacity fades from 0 to 1 over
    		// ANIMATION_DURATION_CONTENT milliseconds.
    		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
    		alphaAnimation.setDuration(ANIMATION_DURATION_CONTENT);
    		mContent.startAnimation(alphaAnimation); 
        }
	}
	
	/**
	 * Returns null at this level, so callers must handle the case where a subclass does not
	 * override it.
	 */
	public FadingActionBarHelper getFadingHelper() {
		return null;
	}
}

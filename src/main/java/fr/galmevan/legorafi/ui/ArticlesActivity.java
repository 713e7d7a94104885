/*
 * Shows every article of one category in a ViewPager, with a drawer list of the same articles
 * beside it. Both are fed by one Cursor from a loader that is restarted on every resume. mPosition
 * keeps the pager page and the checked drawer row in step. The starting position comes from saved
 * state, from an intent position, or from a widget article guid that is resolved once the cursor
 * loads. While the user swipes, the shared action-bar background alpha is blended between the
 * alphas of adjacent article fragments. On first use, a showcase opens the drawer.
 */
package fr.galmevan.legorafi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.espian.showcaseview.OnShowcaseEventListener;
import com.espian.showcaseview.ShowcaseView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.ArticlesHelper;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.component.handset.DrawerArticleView;
import fr.galmevan.legorafi.ui.widget.ActionBarDrawerToggleCompat;
import fr.galmevan.legorafi.util.AppUtils;
import fr.galmevan.legorafi.util.UiUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * A Drawer Layout, with a Sherlock Viewpager
 */
public class ArticlesActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener,
		LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	protected SharedPreferences mPrefs;

	@InjectView(R.id.articles_list_pager)
	ViewPager mPager;
	@InjectView(R.id.articles_drawer_layout)
	DrawerLayout mDrawerLayout;
	@InjectView(R.id.articles_left_drawer)
	FrameLayout mDrawerLeft;
	@InjectView(R.id.articles_left_drawer_list)
	ListView mDrawerLeftList;

	/**
	 * Used to set the action bar title and to build the loader query, so it must be set before
	 * configureActionBar.
	 */
	private Category mCategory;
	/**
	 * Holds a guid only until the first load finishes, where it is turned into mPosition and
	 * cleared.
	 */
	private String mArticleGuidFromWidget;
	/**
	 * mCurrentActionBarAlpha is the last blended alpha, which ArticleFragment.onAttach reads back
	 * so it can restore it.
	 */
	private int mPosition, mCurrentActionBarAlpha;
	/**
	 * Passed to every drawer row in bindView and updated in onScrollStateChanged.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private Drawable mActionBarDrawable;
	/**
	 * Assigned only in onLoadFinished, so it is still null when configureDrawer builds the list
	 * adapter.
	 */
	private Cursor mCursor;
	private ArticlesPagerAdapter mArticlesPagerAdapter;
	/**
	 * Holds only the pages currently alive, keyed by position; the pager adapter fills it in
	 * instantiateItem and empties it in destroyItem.
	 */
	private SparseArray<Fragment> mRegisteredFragments = new SparseArray<Fragment>();

	private ActionBarDrawerToggleCompat mDrawerToggle;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private ArticlesListAdapter mListAdapter;

	private static final String EXTRA_CATEGORY = "category";
	private static final String ARTICLE_ID_FROM_WIDGET = "article_guid_from_widget";
	private static final String EXTRA_POSITION = "position";
	private static final int CURSOR_ARTICLES = 0;

	/**
	 * With this overload the start page is found later by the guid; no position extra is set.
	 */
	public static Intent getIntent(Context context, Category category, String articleGuidFromWidget) {
		Intent intent = new Intent(context, ArticlesActivity.class);
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(ARTICLE_ID_FROM_WIDGET, articleGuidFromWidget);
		return intent;
	}

	public static Intent getIntent(Context context, Category category, int position) {
		Intent intent = new Intent(context, ArticlesActivity.class);
		intent.putExtra(EXTRA_CATEGORY, category);
		intent.putExtra(EXTRA_POSITION, position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UiUtils.isHandset(this)) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		setContentView(R.layout.activity_articles);
		ButterKnife.inject(this);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Saved state wins over the intent. Only the position and category are restored, not a
		// widget guid.
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt(EXTRA_POSITION, 0);
			mCategory = savedInstanceState.getParcelable(EXTRA_CATEGORY);
		}
		else {
			if (getIntent().hasExtra(ARTICLE_ID_FROM_WIDGET)) {
				mArticleGuidFromWidget = getIntent().getStringExtra(ARTICLE_ID_FROM_WIDGET);
			}
			else {
				mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
			}
			// The category comes from the intent in both cases.
			mCategory = getIntent().getParcelableExtra(EXTRA_CATEGORY);
		}

		configureActionBar();
		configureDrawer();
		// The adapter starts with no cursor, so the pager has zero pages until the first load.
		mArticlesPagerAdapter = new ArticlesPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mArticlesPagerAdapter);
		mPager.setOnPageChangeListener(this);

		if (mustShowShowcaseView()) {
			showShowcaseView();
		}
	}

	private void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mCategory.name);
	}

	private void configureDrawer() {
		// Translucent drawer on handset
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UiUtils.isHandset(this)) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			int left = mDrawerLeftList.getPaddingLeft();
			// The list gets 16 dp of extra top padding, converted to pixels; at a density of 2.0
			// that is 32 px added to the existing value.
			int top = (int) (mDrawerLeftList.getPaddingTop() + (16 * UiUtils.getDensity(this)));
			int right = mDrawerLeftList.getPaddingRight();
			// The bottom padding grows by the navigation bar height so that the last rows can
			// scroll clear of the translucent bar.
			int bottom = mDrawerLeftList.getPaddingBottom() + config.getNavigationBarHeight();
			mDrawerLeftList.setPadding(left, top, right, bottom);
			left = mDrawerLeft.getPaddingLeft();
			// Unlike the list, the drawer frame makes room for the status bar at its top.
			top = mDrawerLeft.getPaddingTop() + config.getStatusBarHeight();
			right = mDrawerLeft.getPaddingRight();
			bottom = mDrawerLeft.getPaddingBottom();
			mDrawerLeft.setPadding(left, top, right, bottom);
		}

		// mCursor is null here, so the list starts empty; onLoadFinished later supplies the data
		// through changeCursor.
		mListAdapter = new ArticlesListAdapter(this, mCursor, 0);
		mDrawerLeftList.setAdapter(mListAdapter);
		mDrawerLeftList.setOnItemClickListener(this);
		mDrawerLeftList.setOnScrollListener(this);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// A convenient method to synchronize the contentview and the actionbar
		mDrawerToggle = new ActionBarDrawerToggleCompat(this, mDrawerLayout, //
				R.drawable.ic_drawer, R.string.articles_drawer_open, R.string.articles_drawer_close) {

			/**
			 * Called when a drawer has settled in a completely closed state.
			 */
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Re-runs onPrepareOptionsMenu so menu items hide or show with the drawer state.
				ArticlesActivity.this.invalidateOptionsMenu();
			}

			/**
			 * Called when a drawer has settled in a completely open state.
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				ArticlesActivity.this.invalidateOptionsMenu();
			}
		};
		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public Drawable getActionBarDrawable() {
		if (mActionBarDrawable == null) {
			// Created once and shared by every article fragment and by onPageScrolled, so an alpha
			// set on it is seen everywhere.
			mActionBarDrawable = getResources().getDrawable(R.drawable.ab_background_for_alpha);
			// Start at no alpha
			mActionBarDrawable.setAlpha(0);
		}
		return mActionBarDrawable;
	}

	/**
	 * Returns the last alpha applied to the actionbar background while paging
	 */
	public int getCurrentActionBarAlpha() {
		return mCurrentActionBarAlpha;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLeft);

		// Every item is hidden while the drawer is open, not only the items of the content view.
		int nbItems = menu.size();
		for (int i = 0; i < nbItems; i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(!drawerOpen);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Query the content provider for cursors
		getSupportLoaderManager().restartLoader(CURSOR_ARTICLES, null, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getSupportLoaderManager().destroyLoader(CURSOR_ARTICLES);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_CATEGORY, mCategory);
		// The current page is saved so that a re-created activity reopens on the same article.
		outState.putInt(EXTRA_POSITION, mPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// The ActionBar alpha is blended between the current fragment
		// and the adjacent one while scrolling.
		Fragment currentFragment = mArticlesPagerAdapter.getRegisteredFragment(position);
		if (currentFragment != null) {

			// Find current fragment's alpha
			int currentFragmentAlpha = 0;
			if (currentFragment instanceof AbsArticleFragment) {
				AbsArticleFragment currentArticleFragment = (AbsArticleFragment) currentFragment;
				currentFragmentAlpha = currentArticleFragment.getFadingHelper().getAlpha();
			}

			// Which fragment is adjacent?
			int newPosition = positionOffset > 0 ? position + 1 : position - 1;

			// Find new fragment's alpha
			Fragment nextFragment = mArticlesPagerAdapter.getRegisteredFragment(newPosition);
			// If either page is not registered, the bar alpha is left unchanged.
			if (nextFragment != null) {

				int newFragmentAlpha = 0;
				if (nextFragment instanceof AbsArticleFragment) {
					AbsArticleFragment nextArticleFragment = (AbsArticleFragment) nextFragment;
					newFragmentAlpha = nextArticleFragment.getFadingHelper().getAlpha();
				}

				// Linear blend by swipe offset. For example, with a current alpha of 200, a
				// neighbour alpha of 50 and an offset of 0.25, the result is 200 + (50 - 200) *
				// 0.25 = 162.5, truncated to 162.
				mCurrentActionBarAlpha = (int) (currentFragmentAlpha + ((newFragmentAlpha - currentFragmentAlpha) * positionOffset));
				mActionBarDrawable.setAlpha(mCurrentActionBarAlpha);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		mPosition = position;
		// Rebinding the rows lets bindView move the checked state to the new mPosition.
		mListAdapter.notifyDataSetChanged();
		mDrawerLeftList.setSelection(position);
	}

	/**
	 * Called when a new loader needs to be created. There is only one loader, so the ID is ignored.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return CategoriesHelper.getLoaderForArticle(this, mCategory);
	}

	/**
	 * Called when a previously created loader has finished its load. Hands the cursor to the adapters and moves to
	 * the current position.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mCursor = cursor;

		if (mArticleGuidFromWidget != null) {
			// The guid is resolved only on the first load and then cleared, so later reloads keep
			// the page the user is on.
			mPosition = ArticlesHelper.getArticlePositionInCursor(cursor, mArticleGuidFromWidget);
			mArticleGuidFromWidget = null;
		}

		// Assign the cursor to the adapters
		mArticlesPagerAdapter.changeCursor(cursor);
		// Jumps to the page without animation.
		mPager.setCurrentItem(mPosition, false);

		mListAdapter.changeCursor(cursor);
		mDrawerLeftList.smoothScrollToPosition(mPosition);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor from both adapters, so the pager reports zero pages.
		mArticlesPagerAdapter.changeCursor(null);
		mListAdapter.changeCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List rows and pager pages come from the same cursor, so a row position is also a page
		// position.
		mPosition = position;
		mDrawerLayout.closeDrawers();
		mPager.setCurrentItem(position, true);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored before the check so that rows bound while the list moves receive the non-idle
		// state.
		mScrollState = scrollState;
		// When scrolling stops, fill in the summaries of the visible items
		if (scrollState == SCROLL_STATE_IDLE) {
			int firstVisiblePosition = mDrawerLeftList.getFirstVisiblePosition();
			int lastVisiblePosition = mDrawerLeftList.getLastVisiblePosition();
			// Iterates over child views, not adapter positions. For example, with positions 3 to 7
			// visible, children 0 to 4 are visited.
			for (int i = 0; i <= (lastVisiblePosition - firstVisiblePosition); i++) {
				DrawerArticleView articleView = (DrawerArticleView) mDrawerLeftList.getChildAt(i);
				if (articleView != null) {
					articleView.setSummaryContent(true);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private boolean mustShowShowcaseView() {
		// Stays true until the showcase has been hidden once.
		return !mPrefs.getBoolean(Config.PREFS_ARTICLES_SHOWCASE_VIEW_SHOWN, false);
	}

	private void showShowcaseView() {
		// Below Honeycomb no showcase is shown, and the preference is never set, so this check
		// runs on every launch.
		if (AppUtils.getApiVersion(this) >= Build.VERSION_CODES.HONEYCOMB) {
			ShowcaseView.ConfigOptions configOptions = new ShowcaseView.ConfigOptions();
			configOptions.hideOnClickOutside = false;
			ShowcaseView showcaseView = ShowcaseView.insertShowcaseViewWithType(0, 0, this,
					R.string.articles_showcaseview_title, R.string.articles_showcaseview_detail, configOptions);
			showcaseView.setShowcaseIndicatorScale(1.2f);
			showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {

				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					// Marks the showcase as seen only when it is hidden, so leaving while it is
					// still showing makes it appear again next time.
					mPrefs.edit().putBoolean(Config.PREFS_ARTICLES_SHOWCASE_VIEW_SHOWN, true).commit();
				}

				@Override
				public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

				}

				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {
					// Opens the drawer while the showcase is visible so that it has something to
					// point at.
					mDrawerLayout.openDrawer(mDrawerLeft);
				}
			});
			showcaseView.show();
		}
	}

	public class ArticlesPagerAdapter extends FragmentStatePagerAdapter {

		private Cursor mCursor;

		public ArticlesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Moves the shared cursor to the requested row before reading the article from it.
			mCursor.moveToPosition(position);
			Item article = Item.inflateForFragment(mCursor);
			// Articles with a video get ArticleVideoFragment; all others get ArticleFragment.
			return article.hasVideo() ? ArticleVideoFragment.newInstance(article) : ArticleFragment
					.newInstance(article);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mRegisteredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The entry is removed before the superclass destroys the page, so onPageScrolled
			// never gets a page that is being torn down.
			mRegisteredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		public Fragment getRegisteredFragment(int position) {
			return mRegisteredFragments.get(position);
		}

		@Override
		public int getCount() {
			// Zero pages until a cursor arrives.
			return mCursor == null ? 0 : mCursor.getCount();
		}

		public void changeCursor(Cursor cursor) {
			if (mCursor != null && mCursor != cursor) {
				mCursor.close();
			}
			mCursor = cursor;
			// Makes the pager re-read getCount and its pages for the new cursor.
			notifyDataSetChanged();
		}

	}

	private class ArticlesListAdapter extends CursorAdapter {

		private LayoutInflater mInflater;

		public ArticlesListAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			mInflater = LayoutInflater.from(ArticlesActivity.this);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			DrawerArticleView articleView = (DrawerArticleView) view;
			articleView.setData(cursor, mScrollState);
			// The row whose cursor position equals mPosition is checked, and every other row is
			// explicitly unchecked, because rows are recycled.
			if (mPosition == cursor.getPosition()) {
				articleView.setChecked(true);
			}
			else {
				articleView.setChecked(false);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated without a parent, so any layout parameters on the item's root are not
			// applied.
			return mInflater.inflate(R.layout.list_item_article_drawer, null);
		}

	}

}

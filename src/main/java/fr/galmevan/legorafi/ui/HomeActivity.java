/*
 * Runs the phone home screen: a ViewPager with one article-list fragment per category, a left
 * drawer listing the same categories, and an action bar whose title follows the current category.
 * Both adapters read the one category list loaded at construction, and mPosition is the selected
 * index the drawer rows are checked against. Page swipes reach onPageSelected and drawer taps
 * reach onItemClick; each updates mPosition, rebinds the drawer and sets the title. onCreate
 * injects views before configuring the action bar, drawer and pager, because each of those uses
 * the injected fields.
 */
package fr.galmevan.legorafi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.espian.showcaseview.OnShowcaseEventListener;
import com.espian.showcaseview.ShowcaseView;
import com.espian.showcaseview.targets.ActionViewTarget;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.bus.RefreshStartEvent;
import fr.galmevan.legorafi.config.Config;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.widget.ActionBarDrawerToggleCompat;
import fr.galmevan.legorafi.ui.widget.BindableAdapter;
import fr.galmevan.legorafi.ui.widget.CheckableTextView;
import fr.galmevan.legorafi.util.AppUtils;
import fr.galmevan.legorafi.util.UiUtils;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class HomeActivity extends AbsHomeActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.home_articles_list_pager)
    ViewPager mPager;

    @InjectView(R.id.home_drawer_layout)
    DrawerLayout mDrawerLayout;

    @InjectView(R.id.home_left_drawer)
    FrameLayout mDrawerLeft;

    @InjectView(R.id.home_left_drawer_list)
    ListView mDrawerLeftList;

    private PullToRefreshAttacher mPullToRefreshAttacher;
    private ActionBarDrawerToggleCompat mDrawerToggle;
    private ViewPagerAdapter mPagerAdapter;
    ActionBar mActionBar;

    private CategoriesListAdapter mListAdapter;
    /**
     * Index of the selected category; bindView checks only the drawer row equal to it.
     */
    private int mPosition;

    /**
     * Loaded once when the activity object is built. ViewPagerAdapter receives this same list
     * reference and CategoriesListAdapter reads this field directly, so pager page i and drawer
     * row i are the same category.
     */
    private ArrayList<Category> mCategories = CategoriesHelper.getCategories();
    /**
     * Requires a non-empty list, since get(0) throws otherwise; it starts in step with mPosition,
     * whose default is 0.
     */
    private Category mCurrentCategory = mCategories.get(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent navigation is only requested on KitKat or later handsets, the same condition
        // configureDrawer uses to pad the drawer list for the bars drawn over it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UiUtils.isHandset(this)) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_home);

        // Must follow setContentView and come before the configure calls below, which all use the
        // injected fields.
        ButterKnife.inject(this);
        mPullToRefreshAttacher = PullToRefreshAttacher.get(this);

        configureActionBar();
        configureDrawer();
        configureViewPager();

        // The showcase appears on each creation until its hide callback stores the preference
        // flag.
        if (mustShowShowcaseView()) {
            showShowcaseView();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's open or closed state after any state
        // restored during onCreate.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entering the running activity calls refresh with false and returns the pager to the
        // first category.
        refresh(false);
        mPager.setCurrentItem(0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; any other item
        // falls through to the parent.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }


    private void configureDrawer() {
        // Add padding to accomodate the status bar and nav bar, which appear transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UiUtils.isHandset(this)) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();

            int left = mDrawerLeftList.getPaddingLeft();
            // Top padding replaces the list's own top padding with the bars above it, e.g. a 56 px
            // action bar plus a 24 px status bar gives 80 px; bottom keeps its own padding and
            // adds the navigation bar height.
            int top = config.getActionBarHeight() + config.getStatusBarHeight();
            int right = mDrawerLeftList.getPaddingRight();
            int bottom = mDrawerLeftList.getPaddingBottom() + config.getNavigationBarHeight();

            mDrawerLeftList.setPadding(left, top, right, bottom);
        }

        mListAdapter = new CategoriesListAdapter(HomeActivity.this);
        mDrawerLeftList.setAdapter(mListAdapter);
        mDrawerLeftList.setOnItemClickListener(this);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerToggle = new ActionBarDrawerToggleCompat(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,        /* nav drawer icon to replace 'Up' caret */
                R.string.articles_drawer_open,  /* "open drawer" description */
                R.string.articles_drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Closing restores the current category's name as the title, while opening shows a
                // fixed title; both invalidate the options menu so it is rebuilt for the new
                // state.
                mActionBar.setTitle(mCurrentCategory.name);
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mActionBar.setTitle("LeGorafi.fr");
                invalidateOptionsMenu();
            }
        };

        // Registering the toggle as the drawer listener is what makes the open and close callbacks
        // above fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    private void configureViewPager () {
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mCategories);
        mPager.setAdapter(mPagerAdapter);
        // Page changes are routed to onPageSelected.
        mPager.setOnPageChangeListener(this);
    }


    private void configureActionBar () {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);

        mActionBar.setTitle(mCurrentCategory.name);
    }


    @Override
    public void onPageSelected(int position) {
        // [!]: Adjust current category
        mPosition = position;
        // Position always indexes mCategories because the pager adapter's count is the size of
        // this same list; the notify below rebinds rows so the check mark moves to the new
        // position.
        mCurrentCategory = mCategories.get(position);
        mListAdapter.notifyDataSetChanged();
        mDrawerLeftList.setSelection(position);
        mActionBar.setTitle(mCurrentCategory.name);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        mListAdapter.notifyDataSetChanged();
        mDrawerLayout.closeDrawers();
        // Smooth-scrolls the pager; when the page actually changes, ViewPager then calls
        // onPageSelected, which also updates mCurrentCategory.
        mPager.setCurrentItem(position, true);

        Category tab = mCategories.get(position);
        // The title is set straight from the tapped row, e.g. tapping row 3 shows category 3's
        // name.
        mActionBar.setTitle(tab.name);
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Category> mCategories;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<Category> categories) {
            super(fm);
            mCategories = categories;
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when it holds no fragment for position i yet,
            // so each category's fragment is created once and then reused.
            Category category = mCategories.get(i);
            return ArticlesListFragment.newInstance(category);
        }
    }

    public class CategoriesListAdapter extends BindableAdapter {

        public CategoriesListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Object getItem(int i) {
            return mCategories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // Inflated without a parent, so layout parameters from the row's root are not applied
            // against a container.
            return inflater.inflate(R.layout.list_item_categories_drawer, null);
        }

        @Override
        public void bindView(Object item, int position, View view) {
            // Reads the category again by position instead of using item; the row is checked only
            // when position equals mPosition, e.g. with mPosition 2, rows 0, 1 and 3 are
            // unchecked.
            Category category = (Category) getItem(position);
            // The row layout's root view must be a CheckableTextView for this cast.
            CheckableTextView textView = (CheckableTextView)view;
            textView.setText(category.name);
            textView.setChecked(mPosition == position);
        }
    }

    private boolean mustShowShowcaseView () {
        // A missing preference reads as false, so the first launch shows the showcase.
        return !mPrefs.getBoolean(Config.PREFS_HOME_SHOWCASE_VIEW_SHOWN, false);
    }

    private void showShowcaseView () {
        // Below Honeycomb nothing is shown and the flag is never stored, so mustShowShowcaseView
        // stays true there.
        if (AppUtils.getApiVersion(this) >= Build.VERSION_CODES.HONEYCOMB) {
            ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
            co.hideOnClickOutside = false;
            ShowcaseView showcaseView = ShowcaseView.insertShowcaseView(
                    new ActionViewTarget(this, ActionViewTarget.Type.HOME),
                    this,
                    R.string.home_showcaseview_title, R.string.home_showcaseview_detail);
            showcaseView.setShowcaseIndicatorScale(1.2f);

            showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    // Storing the flag on hide makes later onCreate calls skip the showcase;
                    // commit writes it synchronously.
                    mPrefs.edit().putBoolean(Config.PREFS_HOME_SHOWCASE_VIEW_SHOWN, true).commit();
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    // Open drawer
                    mDrawerLayout.openDrawer(mDrawerLeft);
                }
            });

            showcaseView.show();
        }
    }

    /*
     * Pull-To-Refresh stuff
     */

    PullToRefreshAttacher getPullToRefreshAttacher() {
        // Returns the single attacher created in onCreate, so every caller shares one refresh
        // indicator.
        return mPullToRefreshAttacher;
    }


    @Override
    protected void onRefreshFinished() {
        // Stops the refresh indicator on the shared attacher.
        mPullToRefreshAttacher.setRefreshComplete();
    }


    public void onEventMainThread(RefreshStartEvent event) {
        // Shows the refresh indicator on the shared attacher when a RefreshStartEvent is delivered
        // on the main thread.
        mPullToRefreshAttacher.setRefreshing(true);
    }
}

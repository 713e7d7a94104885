/*
 * Runs the tablet landscape home screen: a pager of category list fragments beside a pager of
 * articles fed by a cursor loader, with a spinner that mirrors the chosen category. A spinner, tab
 * or navigation choice moves the categories pager. When that pager settles on a new page, the
 * listener stores the category and restarts loader 0. Each new cursor is put into a fresh articles
 * adapter behind a fade animation. Paging through articles tells the visible list fragment which
 * article is current, and a list click moves the articles pager. Loader 0 restarts in onResume and
 * is destroyed in onStop.
 */
package fr.galmevan.legorafi.ui.tablet;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.ArticlesHelper;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.AbsHomeActivity;
import fr.galmevan.legorafi.ui.component.phablet.ArticlesPageTransformer;
import fr.galmevan.legorafi.util.UiUtils;

import java.util.ArrayList;

/**
 * Tablet landscape HomeActivity.
 */
public class HomeTabletLandscapeActivity extends AbsHomeActivity
        implements ActionBar.TabListener, LoaderManager.LoaderCallbacks<Cursor>, ActionBar.OnNavigationListener {

    // -------------------------------------------
    // ---------------- Variables ----------------
    // -------------------------------------------

    @InjectView(R.id.home_categories_pager) ViewPager mCategoriesPager;
    @InjectView(R.id.home_articles_pager)   ViewPager mArticlesPager;
    @InjectView(R.id.home_articles_loader)  ProgressBar mArticlesLoader;
    @InjectView(R.id.home_categories_spinner) Spinner mCategoriesSpinner;

    /**
     * Replaced with a new instance on every new cursor, so code must read this field each time
     * rather than keep an earlier reference.
     */
    private ArticlesPagerAdapter mArticlesPagerAdapter;
    private TabsViewPagerAdapter mPagerTabsAdapter;
    /**
     * Last cursor delivered; compared by identity so that a redelivered cursor does not rebuild
     * the pager.
     */
    private Cursor mCursor;

    /**
     * Guid to jump to, consumed by the next cursor in onLoadFinished and then cleared.
     */
    private String mArticleGuidFromWidget;
    /**
     * Field initializers run in order, so this list exists before the line below reads it; an
     * empty list would make that get(0) throw while the activity is constructed.
     */
    private ArrayList<Category> mCategories = CategoriesHelper.getCategories();
    private Category mCurrentCategory = mCategories.get(0); // 1rst category used to filter first loader
    /**
     * Last page the categories pager settled on; the scroll listener compares against it to tell a
     * real category change from a scroll that returns to the same page.
     */
    private int mTabsPosition = 0; // current position in categories pager
    /**
     * Applied to the next adapter once the fade-out ends, so a new cursor for the same category
     * keeps the article shown; set to 0 when the category changes.
     */
    private int mArticlePosition = 0; // Article position in articles pager for the current category

    // -------------------------------------------
    // ------------ Activity callbacks -----------
    // -------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Injection must follow setContentView, since the configure calls below use the injected
        // views.
        ButterKnife.inject(this);

        // Read extra information from intent
        if (getIntent().hasExtra(ARTICLE_ID_FROM_WIDGET)) {
            mArticleGuidFromWidget = getIntent().getStringExtra(ARTICLE_ID_FROM_WIDGET);
        }

        // Configure view pagers
        configureCategoriesPager();
        // The articles adapter starts with a null cursor, so the pager has no pages until the
        // first load finishes.
        configureArticlesPager();

        configureCategoriesSpinner();
    }

    @Override
    public void onResume() {
        // Loader 0 is restarted rather than only initialised, so every return to the screen
        // queries mCurrentCategory again and delivers a new cursor to onLoadFinished.
        super.onResume();

        // Restart categories loader
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the restart in onResume; destroying a loader that has delivered data calls
        // onLoaderReset.
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setSupportProgressBarIndeterminateVisibility(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An article picked in the widget, shown once onResume has loaded the articles again
        mArticleGuidFromWidget = intent.getStringExtra(ARTICLE_ID_FROM_WIDGET);

        // Refresh
        refresh(false);

        // Reset UI, and the category onResume loads (the widget lists the first one)
        mCurrentCategory = mCategories.get(0);
        // Setting mTabsPosition to 0 together with the pager means the tabs listener sees no
        // change and does not restart the loader; the onResume that follows a new intent does the
        // load.
        mTabsPosition = 0;
        mCategoriesPager.setCurrentItem(0);
        mArticlesPager.setCurrentItem(0);
        mCategoriesSpinner.setSelection(0);
    }

    // -------------------------------------------
    // ----------- Tabs ViewPager config ---------
    // -------------------------------------------

    private void configureCategoriesPager() {
        mPagerTabsAdapter = new TabsViewPagerAdapter(getSupportFragmentManager());
        mCategoriesPager.setAdapter(mPagerTabsAdapter);
        mCategoriesPager.setOnPageChangeListener(onTabsChangeListener);

        // Page margin
        float density = UiUtils.getDensity(this);
        // Eight density-independent pixels in pixels, truncated by the cast: density 2.0 gives 16,
        // density 1.33 gives 10.64 and so 10.
        float margin = 8.0f * density;
        mCategoriesPager.setPageMargin((int) margin);

        // Page margin color
        ColorDrawable marginColor = new ColorDrawable(Color.parseColor("#00000000"));
        // A fully transparent drawable, so the gap between pages shows what lies behind the pager.
        mCategoriesPager.setPageMarginDrawable(marginColor);
    }

    private void configureArticlesPager() {
        mArticlesPagerAdapter = new ArticlesPagerAdapter(getSupportFragmentManager(), null);
        mArticlesPager.setAdapter(mArticlesPagerAdapter);
        // Keeps three pages on each side of the current one alive. Together with the narrow page
        // width, the next article can be seen and scrolled smoothly.
        mArticlesPager.setOffscreenPageLimit(3);
        mArticlesPager.setOnPageChangeListener(onArticlesChangeListener);
        mArticlesPager.setPageTransformer(false, new ArticlesPageTransformer());

        // Page margin
        float density = UiUtils.getDensity(this);
        float margin = 8.0f * density;
        mArticlesPager.setPageMargin((int) margin);
    }

    private void configureCategoriesSpinner() {
        // Show spinner
        mCategoriesSpinner.setVisibility(View.VISIBLE);

        // Categories adapter
        String[] data = getDropDownValues();
        // The spinner's items are in the same order as mCategories, so a spinner position is the
        // same number as a categories pager page.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.home_list_articles_spinner_text,
                R.id.home_list_articles_spinner_title,
                data);
        adapter.setDropDownViewResource(R.layout.home_list_articles_spinner_dropdown_text);

        mCategoriesSpinner.setAdapter(adapter);
        mCategoriesSpinner.setOnItemSelectedListener(onSpinnerTabsItemSelectedListener);
    }

    private String[] getDropDownValues() {
        int nbCategories = mCategories.size();
        String[] data = new String[nbCategories];
        for (int i = 0; i < nbCategories; i++) {
            // toUpperCase without an argument follows the device's default locale.
            data[i] = mCategories.get(i).name.toUpperCase();
        }
        return data;
    }

    // -------------------------------------------
    // ----------------- Pagers ---------------
    // -------------------------------------------

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // A tab position maps straight onto a categories page; the category is loaded only when
        // the pager settles.
        int position = tab.getPosition();
        mCategoriesPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        mCategoriesPager.setCurrentItem(itemPosition);
        return false;
    }

    ViewPager.OnPageChangeListener onTabsChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Acting only at idle means pages passed during a swipe, or during the smooth scroll
            // from the spinner, load nothing. Moving from page 0 to page 3 restarts the loader
            // once, for category 3.
            int position = mCategoriesPager.getCurrentItem();
            // If page really changed
            if (state == ViewPager.SCROLL_STATE_IDLE && position != mTabsPosition) {
                // Switch to the new category
                mCurrentCategory = mCategories.get(position);
                // Page has changed, we reset article position too
                mArticlePosition = 0;
                // Restart loader with new category
                getSupportLoaderManager().restartLoader(0, null, HomeTabletLandscapeActivity.this);
                // The spinner feeds the position back through setCurrentItem; any idle event this
                // causes later finds position equal to mTabsPosition and loads nothing.
                mCategoriesSpinner.setSelection(position);
                // Remember tabs position
                mTabsPosition = position;
            }
        }
    };

    AdapterView.OnItemSelectedListener onSpinnerTabsItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Smooth scroll only; the category is switched by onTabsChangeListener once the pager
            // settles.
            mCategoriesPager.setCurrentItem(position, true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    ViewPager.OnPageChangeListener onArticlesChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mArticlePosition = position;
            onArticlesPagerPositionChanged(position);
        }
    };

    // -------------------------------------------
    // ------------ Loader callbacks -------------
    // -------------------------------------------

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The id and bundle are ignored, and the category is read when the loader is created, so
        // mCurrentCategory must be set before any restartLoader call.
        return CategoriesHelper.getLoaderForArticle(this, mCurrentCategory);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, final Cursor cursor) {
        // New Cursor
        if (mCursor != cursor) {
            mCursor = cursor;
            // Move article position to fit on the current displayed article
            if (mArticleGuidFromWidget != null) {
                mArticlePosition = ArticlesHelper.getArticlePositionInCursor(cursor, mArticleGuidFromWidget);
                // Reset value to avoid further jumps
                mArticleGuidFromWidget = null;
            }

            // Show loader
            mArticlesLoader.setVisibility(View.VISIBLE);

            // Animate ViewPager update
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mArticlesPager, "alpha", 1, 0).setDuration(200);
            // The adapter is swapped only after the 200 ms fade-out ends. mCursor is read at that
            // point, not now, so the cursor installed is whichever arrived last.
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A fresh adapter, rather than swapCursor, makes the pager drop its pages and
                    // build them again from the new cursor.
                    mArticlesPagerAdapter = new ArticlesPagerAdapter(getSupportFragmentManager(), mCursor);
                    mArticlesPager.setAdapter(mArticlesPagerAdapter);
                    // Jumps without animation to the stored or widget-resolved position while the
                    // pager is still transparent.
                    mArticlesPager.setCurrentItem(mArticlePosition, false);
                    ObjectAnimator.ofFloat(mArticlesPager, "alpha", 0, 1).setDuration(200).start();

                    // Tell the list which article is displayed, as onPageSelected is not fired
                    // when the new adapter shows the page the pager was already on
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when the cursor is empty, for example for a category with no
                            // articles. The 100 ms delay lets the pager settle on its item before
                            // the list is told.
                            if (mArticlesPagerAdapter.getCount() > 0) {
                                onArticlesPagerPositionChanged(mArticlesPager.getCurrentItem());
                            }
                        }
                    }, 100);

                    // Hide loader
                    mArticlesLoader.setVisibility(View.GONE);
                }
            });
            fadeOut.start();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clear cursor
        mArticlesPagerAdapter.swapCursor(null);
    }

    // -------------------------------------------
    // --------------- Public methods  -----------
    // -------------------------------------------

    public void onArticlesPagerPositionChanged(int position) {
        // Retrieve current page displayed in list articles pager
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mCategoriesPager.getAdapter();
        // instantiateItem returns the fragment already held for the current category page, or
        // creates it. The cast relies on TabsViewPagerAdapter building only
        // ArticlesTabletLandscapeListFragment pages.
        ArticlesTabletLandscapeListFragment listFragment = (ArticlesTabletLandscapeListFragment) adapter.instantiateItem(mCategoriesPager, mCategoriesPager.getCurrentItem());

        // Update its current article
        listFragment.setCurrentArticle(position);
    }

    /**
     * Shows the article at the given position in the articles pager.
     *
     * @param position The new position
     */
    public void onArticleListItemClick(int position) {
        // When the position differs from the current one, the pager's onPageSelected calls
        // onArticlesPagerPositionChanged, so the list is told its current article again.
        mArticlesPager.setCurrentItem(position);
    }

    @Override
    protected void onRefreshFinished() {
        // Hides the action bar progress indicator that onCreate requested, once the base refresh
        // ends.
        setSupportProgressBarIndeterminateVisibility(false);
    }

    // -------------------------------------------
    // ----------------- Classes -----------------
    // -------------------------------------------

    public class TabsViewPagerAdapter extends FragmentStatePagerAdapter {

        public TabsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Same list and order as the spinner, so pages and spinner positions stay aligned.
            return mCategories.size();
        }

        @Override
        public Fragment getItem(int position) {
            Category category = mCategories.get(position);
            return ArticlesTabletLandscapeListFragment.newInstance(category);
        }
    }

    /**
     * {@link FragmentStatePagerAdapter} displaying each articles from current {@link fr.galmevan.legorafi.ui.tablet.ArticlesTabletLandscapeListFragment}.
     */
    public class ArticlesPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The adapter's own cursor, separate from the activity's field of the same name.
         */
        private Cursor mCursor;

        public ArticlesPagerAdapter(FragmentManager fm, Cursor cursor) {
            super(fm);
            mCursor = cursor;
        }

        @Override
        public Fragment getItem(int position) {
            // Retrieve article to inflate Fragment
            mCursor.moveToPosition(position);
            // The cursor is moved to the page's row before the Item is read; the pager asks only
            // for positions below getCount.
            Item article = Item.inflateForFragment(mCursor);
            return ArticleTabletFragment.newInstance(article);
        }

        @Override
        public int getCount() {
            // A null cursor, as at startup, gives zero pages.
            return mCursor == null ? 0 : mCursor.getCount();
        }

        public void swapCursor(Cursor cursor) {
            // The old cursor is closed only when it differs from the new one, so passing the same
            // cursor again keeps it open; null is accepted and closes the current one.
            if (mCursor != null && mCursor != cursor) {
                mCursor.close();
            }
            mCursor = cursor;
            // Tells the pager the page count changed, so it asks for its pages again.
            notifyDataSetChanged();
        }

        @Override
        public float getPageWidth(int position) {
            // Last page takes the full width, the others leave room to see the next one
            return position == getCount()-1 ? 1f : 0.85f;
        }
    }
}

/*
 * Shows the articles of one category as scrollable cards, with a slider that tracks the position
 * and a spoken reading of the selected article. The category comes from the launch intent or from
 * saved state and feeds the cursor loader, which is restarted on every resume. Loader results go
 * to the inner adapter, whose getCount also updates the slider count and the empty view. Tapping a
 * card opens the options menu, and its read item starts text-to-speech. The speech engine is
 * created lazily, and reading waits for onInit. onDestroy destroys the loader and shuts the engine
 * down.
 */
package fr.galmevan.legorafi.ui.glass;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.google.android.glass.widget.CardScrollAdapter;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;
import fr.galmevan.legorafi.data.model.categories.Category;
import fr.galmevan.legorafi.helpers.CategoriesHelper;
import fr.galmevan.legorafi.ui.component.glass.GlassArticleView;
import fr.galmevan.legorafi.ui.widget.CardSliderView;

import java.util.Locale;

/**
 * Contains the list of articles for a selected category.
 */
public class ArticlesGlassActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, TextToSpeech.OnInitListener,
                AdapterView.OnItemSelectedListener {

    /**
     * The same key is used for the launch intent extra and for the saved-state bundle, so both
     * restore paths in onCreate read one key.
     */
    private static final String EXTRA_CATEGORY = "category";

    /**
     * Read in onCreateLoader, so it must be set in onCreate before onResume starts the loader.
     */
    private Category mCategory;

    @InjectView(R.id.articles_glass_list)
    CardListView mCardListView;

    @InjectView(R.id.articles_glass_slider)
    CardSliderView mSliderView;

    @InjectView(R.id.articles_glass_empty)
    TextView mEmpty;

    private ArticleCardScrollAdapter mArticleCardScrollAdapter;
    /**
     * Null before the first read request, and set back to null whenever onInit rejects the engine.
     */
    private TextToSpeech mTTS;

    /**
     * Stores the category under EXTRA_CATEGORY; onCreate reads it back from there.
     */
    public static Intent getIntent(Context context, Category category) {
        Intent intent = new Intent(context, ArticlesGlassActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_articles);
        // Must follow setContentView so the three views exist; injection throws if any of them is
        // missing.
        ButterKnife.inject(this);

        // Saved state takes precedence over the intent, so a recreated activity keeps the category
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mCategory = savedInstanceState.getParcelable(EXTRA_CATEGORY);
        } else {
            mCategory = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        }
        mSliderView.showSlider(true);
        // The adapter starts with no cursor, so it reports zero cards until onLoadFinished
        // supplies one.
        mArticleCardScrollAdapter = new ArticleCardScrollAdapter(this, null);
        mCardListView.setAdapter(mArticleCardScrollAdapter);

        // Selection changes move the slider through onItemSelected.
        mCardListView.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_glass_articles, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch(item.getItemId()) {
            case R.id.menu_glass_read:
                // Reading may be deferred until the speech engine finishes starting; the item
                // still counts as handled.
                readArticle();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }


        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader replaces any earlier loader with id 0, so the articles are queried again
        // each time the activity resumes.
        getSupportLoaderManager().restartLoader(0, null, this);
        // Paired with deactivate in onStop.
        mCardListView.activate();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mCardListView.deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the loader had delivered data, this triggers onLoaderReset, which passes null to
        // changeCursor and closes the current cursor.
        getSupportLoaderManager().destroyLoader(0);
        // The engine exists only after a read request, hence the null check.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored because only loader 0 is ever used.
        return CategoriesHelper.getLoaderForArticle(this, mCategory);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the previous cursor unless it is the same object, then refreshes the
        // cards.
        mArticleCardScrollAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null empties the adapter, and getCount then reports zero.
        mArticleCardScrollAdapter.changeCursor(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_CATEGORY, mCategory);
    }

    /**
     * The position is ignored. A tap on any card opens the menu, and its read item acts on the
     * selected card.
     */
    @OnItemClick(R.id.articles_glass_list)
    protected void onArticlesItemClick(int position) {
        openOptionsMenu();
    }

    /**
     * A request without an engine creates one, and reading then starts from onInit. An engine that
     * onInit accepted stays, so later requests read at once; onInit drops one that failed.
     */
    private void readArticle() {
        if (mTTS == null) {
            // Android TTS engine is not ready yet: initiate engine and wait until TTS is ready.
            mTTS = new TextToSpeech(this, this);
        } else {
            // Android TTS engine is ready: start reading the current article.
            doReadArticle();
        }
    }

    private void doReadArticle() {
        // The selected card decides which article is read; its position indexes the adapter's
        // cursor.
        int currentArticlePosition = mCardListView.getSelectedItemPosition();
        // getItem moves the cursor to that row and builds an Item from it.
        Item article = (Item) mArticleCardScrollAdapter.getItem(currentArticlePosition);

        // Read the title, pause, read the description, pause, then read the closing text.
        mTTS.speak(article.title, TextToSpeech.QUEUE_FLUSH, null);
        // The title used QUEUE_FLUSH, so a new request cuts off any earlier reading. Each later
        // part uses QUEUE_ADD to follow in order. Each pause lasts 750 milliseconds.
        mTTS.playSilence(750, TextToSpeech.QUEUE_ADD, null);
        mTTS.speak(article.description, TextToSpeech.QUEUE_ADD, null);
        mTTS.playSilence(750, TextToSpeech.QUEUE_ADD, null);
        // The closing text comes from a string resource and is spoken last.
        mTTS.speak(getString(R.string.glass_articles_tts_legorafi), TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    public void onInit(int status) {
        // Runs once the engine created in readArticle has started, and the status decides whether
        // that engine is kept.
        if (status == TextToSpeech.SUCCESS) {
            // setLanguage reports problems through its return code rather than by throwing, so
            // missing data and lack of support are checked by value.
            int result = mTTS.setLanguage(Locale.FRANCE);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, R.string.glass_tts_missing_language, Toast.LENGTH_SHORT)
                        .show();
                // The next request makes a new engine
                mTTS.shutdown();
                mTTS = null;
            } else {
                // Any other result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as
                // usable, so the pending request is read now.
                doReadArticle();
            }
        } else {
            Toast.makeText(this, R.string.glass_tts_error, Toast.LENGTH_SHORT).show();
            // Initialisation failed: the engine is released and cleared so the next read request
            // starts over.
            mTTS.shutdown();
            mTTS = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Keeps the slider's highlighted index in step with the selected card.
        mSliderView.setIndex(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Card adapter over the article cursor. It uses the activity's slider and empty view, so it
     * depends on injection having run. getItem and getView both move the shared cursor to the
     * requested row.
     */
    private class ArticleCardScrollAdapter extends CardScrollAdapter {

        private LayoutInflater mInflater;
        /**
         * Replaced and closed only through changeCursor.
         */
        private Cursor mCursor;

        private ArticleCardScrollAdapter(Context context, Cursor cursor) {
            mInflater = LayoutInflater.from(context);
            mCursor = cursor;
        }

        @Override
        public int getCount() {
            // Besides counting rows, this updates the slider and the empty view. For example, a
            // cursor with 12 rows sets the slider count to 12 and hides the empty view, and an
            // empty cursor shows it. With no cursor, the empty view keeps its current visibility.
            int count;
            if (mCursor == null) {
                count = 0;
                mSliderView.setCount(0);
            } else {
                count = mCursor.getCount();
                if (count == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
                mSliderView.setCount(count);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            mCursor.moveToPosition(position);
            // Item.inflateForFragment reads the row at the cursor's current position.
            return Item.inflateForFragment(mCursor);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflate the layout if this is the first time it's created.
            GlassArticleView articleView;
            // Recycled views are reused as they are. New ones are inflated without a parent, and
            // the layout root must be a GlassArticleView for the cast.
            if (view == null) {
                articleView = (GlassArticleView) mInflater.inflate(R.layout.card_item_article,
                        null);
            } else {
                articleView = (GlassArticleView) view;
            }
            // The cursor must point at this row before setData reads it.
            mCursor.moveToPosition(position);
            articleView.setData(mCursor);
            return articleView;
        }

        /**
         * Always 0, so any lookup by id resolves to the first card.
         */
        @Override
        public int findIdPosition(Object object) {
            return 0;
        }

        /**
         * Always 0, so any lookup by object resolves to the first card.
         */
        @Override
        public int findItemPosition(Object object) {
            return 0;
        }

        public void changeCursor(Cursor cursor) {
            // The identity check keeps a cursor passed in again from being closed while still in
            // use. Passing null closes the old cursor and empties the adapter.
            if (mCursor != null && mCursor != cursor) {
                mCursor.close();
            }
            mCursor = cursor;
            notifyDataSetChanged();
        }

    }
}

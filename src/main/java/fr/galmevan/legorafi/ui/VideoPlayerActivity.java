/*
 * Plays the video of an article passed in as a parcelable extra, with a progress bar shown until
 * the player is prepared or fails. getIntent builds the launch intent. onCreate takes the article
 * from saved state when present, otherwise from the intent, and onSaveInstanceState stores it
 * again so it survives recreation.
 */
package fr.galmevan.legorafi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * The same key names both the intent extra and the saved-state entry.
     */
    private static final String EXTRA_ARTICLE = "article";

    @InjectView(R.id.video_player)
    VideoView mPlayer;

    @InjectView(R.id.video_loading)
    ProgressBar mLoading;

    private Item mArticle;

    /**
     * Item must be Parcelable, as putExtra here and getParcelable in onCreate require.
     */
    public static Intent getIntent(Context context, Item article) {
        Intent i = new Intent(context, VideoPlayerActivity.class);
        i.putExtra(EXTRA_ARTICLE, article);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);
        ButterKnife.inject(this);

        // Saved state wins over the launching intent when the activity is recreated.
        if (savedInstanceState != null) {
            mArticle = savedInstanceState.getParcelable(EXTRA_ARTICLE);
        } else {
            mArticle = getIntent().getParcelableExtra(EXTRA_ARTICLE);
        }

        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setVideoPath(mArticle.videoUrl);

        MediaController mediaController = new MediaController(this);
        // The controller is anchored to the player, so its playback controls are placed relative
        // to it.
        mediaController.setAnchorView(mPlayer);
        mPlayer.setMediaController(mediaController);

        // start() is called before preparation finishes; VideoView begins playback once the media
        // is prepared.
        mPlayer.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_ARTICLE, mArticle);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "Erreur lors de la lecture.", Toast.LENGTH_LONG).show();
        mLoading.setVisibility(View.GONE);
        // Returning true marks the error as handled, so the media player does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hides the spinner once the media is ready to play.
        mLoading.setVisibility(View.GONE);
    }
}

/*
 * Reuses ArticleFragment's screen for video articles and adds a play view to its header that
 * starts VideoPlayerActivity for the article shown.
 */
package fr.galmevan.legorafi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import fr.galmevan.legorafi.R;
import fr.galmevan.legorafi.data.model.article.Item;

/**
 * The article screen of a video article: the article screen with a play control on its header.
 */
public class ArticleVideoFragment extends ArticleFragment {

    public static Fragment newInstance(Item article) {
        Fragment fragment = new ArticleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ARTICLE, article);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the whole view first, so the header container exists before the
        // play view is added to it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup header = ButterKnife.findById(rootView, R.id.article_header_container);
        // Inflating with the header as parent but without attaching gives the play view the
        // header's layout params; addView then attaches it exactly once.
        View play = inflater.inflate(R.layout.view_article_video_play, header, false);
        header.addView(play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mArticle, from the base class, is read at click time.
                startActivity(VideoPlayerActivity.getIntent(getActivity(), mArticle));
            }
        });
        return rootView;
    }
}

/*
 * Shows one video album's detail screen: onCreate reads the album id and title from the launching
 * intent's extras, shows the title in bold in titleTextView, and passes both to a new
 * VideoDetailsFragment under VIDEO_ID and VIDEO_TITLE. AppUtils.setLocale runs on creation and
 * again on each configuration change. The shared MiniPlayer is attached in both onCreate and
 * onResume. An expanded mini player is collapsed on resume, and it also takes the first back press
 * before the activity closes.
 */
package org.belsarix.nilefm;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;
import org.belsarix.nilefm.Views.VideoDetailsFragment;

/**
 * Shows the details of a single video album in a {@link VideoDetailsFragment}.
 */

public class VideoDetailsActivity extends AppCompatActivity {

    /**
     * Keys for the fragment arguments; the intent extras are read with different keys taken from
     * string resources.
     */
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String VIDEO_TITLE = "VIDEO_TITLE";
    private String txtId;
    @BindView(R.id.title_video_album_text)
    TitleTextView titleTextView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLocale(this);
        setContentView(R.layout.activity_video_album);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must follow setContentView so the bound view already exists in the inflated layout.
        ButterKnife.bind(this);

        // Go back when the toolbar's navigation button is pressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Non-null here only because setSupportActionBar was just given the toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);

        Resources resources = getResources();
        // The launching intent must carry extras; getExtras returns null otherwise and the
        // getString call below would throw.
        Bundle extras = getIntent().getExtras();
        txtId = extras.getString(resources.getString(R.string.video_album_extra_id));

        String videoTitle = extras.getString(resources.getString(R.string.video_album_extra_title));

        // The action bar title is blanked because the title is shown in titleTextView instead.
        actionBar.setTitle("");
        Bundle arguments = new Bundle();

        arguments.putString(VIDEO_ID, txtId);
        arguments.putString(VIDEO_TITLE, videoTitle);

        SpannableString string = new SpannableString(videoTitle);
        string.setSpan(new TypefaceSpan(this, "Lato-Bold.ttf"),
                0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleTextView.setSelected(true);
        titleTextView.setText(string);

        // Built on every creation, though the transaction below only uses it when there is no
        // saved state.
        VideoDetailsFragment fragment = new VideoDetailsFragment();

        fragment.setArguments(arguments);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.item_detail_container, fragment)
                    .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        if (MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // An expanded mini player consumes the back press by collapsing; only a press while it is
        // collapsed leaves the screen.
        if (MiniPlayer.getInstance().isExpanded(this)) {
            MiniPlayer.getInstance().compressPlayer(this);
            return;
        }
        super.onBackPressed();
    }
}

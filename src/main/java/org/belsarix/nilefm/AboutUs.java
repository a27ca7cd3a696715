/*
 * Shows the about screen: a description and an underlined contact link that opens a mail chooser,
 * both sized to the app's current text size, under a toolbar whose back arrow acts like the system
 * back. The locale is applied before super.onCreate and again on each configuration change. The
 * mini player is attached in onCreate and again in onResume. The screen registers with the
 * connection controller only while resumed and unregisters in onPause, and its connection callback
 * does nothing.
 */
package org.belsarix.nilefm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TypefaceSpan;

public class AboutUs extends AppCompatActivity implements ObserverListener {

    @BindView(R.id.about_us_description)
    TextView description;
    @BindView(R.id.about_us_contact_us_link)
    TextView contact_us_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the layout and strings loaded below
        // are read after the locale is set.
        AppUtils.setLocale(this);
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape, and phones keep whatever orientation the system allows.
        if (MainActivity.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The up arrow goes through onBackPressed, so it also collapses an expanded mini player
        // instead of leaving at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Binding must come after setContentView because it looks up both TextViews in the
        // inflated layout; using them before this line would hit null fields.
        ButterKnife.bind(this);

        description.setTextSize(MyApplication.CURRENT_TEXT_SIZE);
        contact_us_link.setTextSize(MyApplication.CURRENT_TEXT_SIZE);

        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);

        SpannableString s = new SpannableString(getString(R.string.about_us));
        // The Lato-Bold span covers the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Lato-Bold.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        // This is the same view as the bound contact_us_link field, looked up again by id.
        TextView mailLink = findViewById(R.id.about_us_contact_us_link);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.contact_us));

        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        mailLink.setText(spannableString);

        mailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With ACTION_SENDTO and a mailto Uri, the chooser offers only apps that handle
                // that scheme.
                Uri uri = Uri.parse("mailto:contact@station.example")
                        .buildUpon()
                        .build();

                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(Intent.createChooser(it, "Contact Us"));
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLocale(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerObserver in onResume, so updates reach this screen only while it is
        // in the foreground.
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated here because onCreate runs once, while a return from another screen passes
        // through onResume; an expanded player is collapsed on that return.
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        if(MiniPlayer.getInstance().isExpanded(this)){
            MiniPlayer.getInstance().compressPlayer(this);
        }
        ConnectionController.getInstance().registerObserver(this);
    }

    @Override
    public void updateConnectionStat(Object object) {

    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded mini player, and only a press made while it is
        // collapsed closes the screen.
        if(MiniPlayer.getInstance().isExpanded(this)){
            MiniPlayer.getInstance().compressPlayer(this);
        }
        else{
            super.onBackPressed();
        }
    }
}

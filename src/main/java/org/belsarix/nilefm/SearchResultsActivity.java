/*
 * Shows search results for one keyword. onCreate reads the keyword from the launching intent, sets
 * it as the toolbar title in Lato Bold, and hands it to a SearchResultsFragment under SEARCH_KEY.
 * The shared MiniPlayer is attached in onCreate and on every resume, and a back press collapses it
 * first when it is expanded.
 */
package org.belsarix.nilefm;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TypefaceSpan;
import org.belsarix.nilefm.Views.SearchResultsFragment;

public class SearchResultsActivity extends AppCompatActivity {


    /**
     * Static, so all instances of this activity share it. It holds the keyword from the most
     * recent onCreate.
     */
    private static String txtTitle;
    /**
     * The argument key under which the fragment receives the keyword.
     */
    public static final String SEARCH_KEY = "SEARCH_KEY";
    Resources resources;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the AppUtils locale after a configuration change, matching the call in
        // onCreate.
        AppUtils.setLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLocale(this);
        setContentView(R.layout.activity_search_results);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        resources = getResources();
        // The intent key is the search_keyword string resource, so the caller has to put the
        // keyword under that same resource value.
        txtTitle = getIntent().getExtras().getString(resources.getString(R.string.search_keyword));


        SpannableString spannableString;
        // The span covers the whole keyword, from 0 to its length.
        spannableString = new SpannableString(txtTitle);
        spannableString.setSpan(new TypefaceSpan(SearchResultsActivity.this, "Lato-Bold.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbar.setTitle(spannableString);
        Bundle arguments = new Bundle();
        arguments.putString(SEARCH_KEY, txtTitle);
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(arguments);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is a single shared instance, so it is attached to this screen again on each
        // resume. If it is expanded, it is collapsed.
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        if(MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
    }

    @Override
    public void onBackPressed() {
        // A back press with the mini player expanded only collapses the player. Otherwise the
        // activity closes as usual.
        if(MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
        else   super.onBackPressed();
    }
}

/*
 * Shows the settings screen as its own activity. onCreate applies the app locale, binds the
 * toolbar, gives it a Lato Bold title and an up arrow that acts as back, then places
 * SettingsFragment in item_detail_container.
 */
package org.belsarix.nilefm;

import android.content.res.Configuration;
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
import org.belsarix.nilefm.Utils.TypefaceSpan;
import org.belsarix.nilefm.Views.SettingsFragment;

/**
 * Hosts SettingsFragment on phones; tablets show the fragment inside MainActivity instead.
 */
public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.settings_toolbar)
    Toolbar settingsToolbar;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the locale, so the app locale is applied again.
        AppUtils.setLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // and its strings use the app's language.
        AppUtils.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // settingsToolbar stays null until bound, so binding must come before setSupportActionBar.
        ButterKnife.bind(this);
        setSupportActionBar(settingsToolbar);

        ActionBar actionBar = getSupportActionBar();
        // The action bar is not null here because the toolbar was just installed as the support
        // action bar.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString(getResources().getString(R.string.toolbar_settings_title));
        // The span runs from 0 to the full length, so the whole title is drawn in the bold font.
        s.setSpan(new TypefaceSpan(this, "Lato-Bold.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        settingsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves like the back button and closes this activity.
                onBackPressed();
            }
        });

        ((MyApplication) getApplication()).getAppComponent().inject(this);

        // Added only on a fresh start; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.item_detail_container, new SettingsFragment())
                    .commit();
        }
    }
}

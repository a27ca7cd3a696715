/*
 * Shows one presenter's details. onCreate reads four strings from the launching intent, puts the
 * name in the toolbar title in Lato Bold, and passes all four to a PresenterDetailsFragment placed
 * in item_detail_container. The shared MiniPlayer is attached in onCreate and again on every
 * resume, and a back press collapses it first when it is expanded. Callers must put the extras
 * under the keys stored in the presenter_extra_* string resources, while the fragment receives
 * them under the ID, TITLE, IMAGE and BIO constants.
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
import org.belsarix.nilefm.Views.PresenterDetailsFragment;

public class PresenterDetailsActivity extends AppCompatActivity {

    private String txtId, txtTitle, txtImage,txtBio;
    /**
     * These are the argument keys the fragment reads. They differ from the string-resource keys
     * used to read the incoming intent.
     */
    public static final String ID = "ID", TITLE = "TITLE", IMAGE = "IMAGE" ,BIO = "BIO";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the AppUtils locale after a configuration change, the same call onCreate makes
        // before inflating the layout.
        AppUtils.setLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLocale(this);
        setContentView(R.layout.activity_presenter_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must run before getSupportActionBar, so that the action bar configured below is this
        // toolbar.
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
        final Resources resources = getResources();
        final Bundle extras = getIntent().getExtras();


        // With no extras at all, getExtras returns null, the first getString throws, and the catch
        // leaves all four fields null. A single missing key only makes that one field null.
        try{
            txtId = extras.getString(resources.getString(R.string.presenter_extra_id));
            txtTitle = extras.getString(resources.getString(R.string.presenter_extra_title));
            txtImage = extras.getString(resources.getString(R.string.presenter_extra_image));
            txtBio = extras.getString(resources.getString(R.string.presenter_extra_bio));
        }
        catch (Exception e){
            txtId = null;
            txtTitle = null;
            txtImage = null;
            txtBio = null;

        }


        SpannableString spannableString;
        spannableString = new SpannableString(txtTitle);
        // The span runs from 0 to the title's length, so every character of the title is drawn in
        // the bold font.
        spannableString.setSpan(new TypefaceSpan(PresenterDetailsActivity.this, "Lato-Bold.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbar.setTitle(spannableString);
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, txtTitle);
        arguments.putString(IMAGE, txtImage);
        arguments.putString(ID,txtId);
        arguments.putString(BIO,txtBio);

        PresenterDetailsFragment fragment = new PresenterDetailsFragment();
        fragment.setArguments(arguments);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is one shared instance from getInstance, so each time this screen comes to
        // the front it attaches it to itself again. A player left expanded is collapsed on return.
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        if(MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
    }

    @Override
    public void onBackPressed() {
        // While the mini player is expanded, a back press only collapses it, and the next back
        // press leaves the activity.
        if(MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
        else   super.onBackPressed();
    }
}

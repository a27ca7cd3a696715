/*
 * Shows one news item. onCreate copies the title, date, image, body and id extras from the
 * launching Intent into the arguments of a NewsDetailsFragment, then sets up the toolbar with a
 * styled title and back navigation. The mini player is attached in both onCreate and onResume, and
 * back first collapses an expanded mini player before the screen is left. The share menu is shown
 * only when a share_url extra is present; sharing sends the title and that URL and logs an
 * analytics event.
 */
package org.belsarix.nilefm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.Models.MixpanelObject;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TypefaceSpan;
import org.belsarix.nilefm.Views.NewsDetailsFragment;

public class NewsDetailsActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLocale(this);
    }

    public static final String IMAGE = "IMAGE";
    public static final String TITLE = "TITLE";
    public static final String BODY = "BODY";
    public static final String ID = "ID";
    public static final String DATE = "DATE";

    private String txtTitle, txtBody, txtImg, txtDate;

    /**
     * Static, so all instances share this field and it holds the id of the item opened most
     * recently.
     */
    private static String id;

    /**
     * Becomes null when the launching Intent has no share_url extra, and onCreateOptionsMenu
     * checks for that case.
     */
    private String sharable_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLocale(this);
        setContentView(R.layout.activity_news_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Attach the mini player and its MediaController
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);

        // Create fragment from the news item provided in extras and add fragment to the activity
        Bundle extras = getIntent().getExtras();
        // The extra keys are lowercase, such as title and date, while the fragment's argument keys
        // are the uppercase constants declared above.
        txtTitle = extras.getString("title");
        txtDate = extras.getString("date");
        txtImg = extras.getString("image");
        txtBody = extras.getString("body");
        id = extras.getString("id");

        SpannableString s = new SpannableString(getResources()
                .getString(R.string.toolbar_news_details_title));
        // The Lato-Bold span runs from index 0 to the end of the title, so the whole toolbar title
        // uses that font.
        s.setSpan(new TypefaceSpan(this, "Lato-Bold.ttf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        Bundle arguments = new Bundle();
        arguments.putString(TITLE, txtTitle);
        arguments.putString(IMAGE, txtImg);
        arguments.putString(ID, id);
        arguments.putString(BODY, txtBody);
        arguments.putString(DATE, txtDate);

        sharable_url = extras.getString("share_url");

        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(arguments);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //Attach the mini player and its MediaController
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        // An expanded mini player is collapsed each time this screen resumes.
        if (MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Back only collapses an expanded mini player and stops there; the activity closes only
        // when the player is already collapsed.
        if (MiniPlayer.getInstance().isExpanded(this))
        {
            MiniPlayer.getInstance().compressPlayer(this);
            return;
        }

        super.onBackPressed();

    }
    //Toolbar share button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item is added only when there is a URL; without one, the super result is
        // returned and nothing is inflated.
        if (sharable_url == null || sharable_url.isEmpty())
            return super.onCreateOptionsMenu(menu);
        else {
            getMenuInflater().inflate(R.menu.menu_share_item, menu);
            return true;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * The shared text is the title, a newline, then the URL; for example, title T and URL u give
     * "T\nu". The share is then logged through googleAnalytics with the id "1", the URL as the
     * item name and the Share constant as the content type.
     */
    private void share() {
        if (sharable_url.isEmpty()) {
            share();
        }
        else
        {
            AppUtils.actionShare(this,"", (txtTitle + "\n" + sharable_url));
            List<MixpanelObject> list = new ArrayList<>();
            list.add(new MixpanelObject(MyApplication.MIXPANEL_SHARE_TYPE, MyApplication.MIXPANEL_NEW_STORY));
            list.add(new MixpanelObject(MyApplication.MIXPANEL_SHARE_DETAILS, sharable_url));
            MyApplication.googleAnalytics("1", sharable_url,  MyApplication.MIXPANEL_SHARE);
        }
    }

}

/*
 * Shows one show's details. onCreate reads title, image, id and description from the launching
 * intent and writes the title in Lato Bold into a bound TitleTextView, leaving the action bar
 * title empty. It then hands all four values to a ShowDetailsFragment in item_detail_container.
 * The shared MiniPlayer is attached in onCreate and on each resume, and a back press collapses it
 * first when it is expanded.
 */
package org.belsarix.nilefm;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.TypefaceSpan;
import org.belsarix.nilefm.Views.ShowDetailsFragment;

public class ShowDetailsActivity extends AppCompatActivity {

    @BindView(R.id.title_shows_album_text)
    TitleTextView title;



    /**
     * Static, so every instance shares these fields. Each onCreate overwrites all four.
     */
    private static String   txtTitle,imgURL , id, description;
    /**
     * Keys under which the fragment receives its arguments. Note that DESCRIPTION's value is
     * "DISC".
     */
    public static  final String ID = "ID", TITLE = "TITLE", IMAGE = "IMAGE", DESCRIPTION = "DISC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Fills the title field, so it has to run before title is used further down.
        ButterKnife.bind(this);

        SpannableString spannableString;

        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Left empty because the show title is displayed in the TitleTextView instead.
        actionbar.setTitle("");



        // The incoming keys here are plain literals, not string resources. If the intent has no
        // extras, the first getString throws and the catch sets all four fields to null.
        try{
            txtTitle = getIntent().getExtras().getString("title");
            imgURL = getIntent().getExtras().getString("image");
            id = getIntent().getExtras().getString("id");
            description = getIntent().getExtras().getString("description");

        }
        catch (Exception e){
            txtTitle= null;
            imgURL = null;
            id = null;
            description = null;

        }

        // A null title becomes an empty string, so the span below covers a length of 0.
        if(txtTitle!=null)
            spannableString = new SpannableString(txtTitle);

        else
            spannableString = new SpannableString("");
        spannableString.setSpan(new TypefaceSpan(this, "Lato-Bold.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Puts the view in the selected state, which a TextView needs before marquee ellipsizing
        // will scroll a long title.
        title.setSelected(true);
        title.setText(spannableString);



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);


        Bundle arguments = new Bundle();
        arguments.putString(TITLE, txtTitle);
        arguments.putString(IMAGE,imgURL);
        arguments.putString(ID,id);
        arguments.putString(DESCRIPTION, description);
        ShowDetailsFragment fragment = new ShowDetailsFragment();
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
        // Reattaches the single shared player to this screen on every resume, and collapses it if
        // it is expanded.
        MiniPlayer.getInstance().attachMiniPlayer(this);
        MiniPlayer.getInstance().initMediaController(this);
        if(MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A back press with the mini player expanded only collapses the player. The next back
        // press closes the screen.
        if(MiniPlayer.getInstance().isExpanded(this))
            MiniPlayer.getInstance().compressPlayer(this);
        else   super.onBackPressed();
    }
}

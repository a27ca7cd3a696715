/*
 * Shows the live radio screen: the current show's title and banner, the current song, and
 * play/stop, volume, share, call, messaging and social buttons. onCreate takes the show and song
 * from the arguments or from MainActivity's statics, and onCreateView binds them to the views. A
 * MediaControllerCompat callback then keeps them current; onStart attaches it to MainActivity's
 * session token and onDestroyView detaches it. Playback state drives a three-pillar animation
 * through playingState, and the seek bar and VolumeChangeReceiver keep the music volume and the
 * bar in step. A ConnectionController observer, registered in onResume and removed in onPause,
 * reacts to connectivity changes.
 */
package org.belsarix.nilefm.Views;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.CurrentShow;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.SearchResultsActivity;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.FacebookUtils;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Utils.TitleTextView;
import org.belsarix.nilefm.Utils.VolumeChangeReceiver;
import org.belsarix.nilefm.VideoStreamActivity;

/**
 * Streaming fragment for radio.
 */

public class LiveStreamingFragment extends Fragment implements ObserverListener
{
    /**
     * Song given at creation by the arguments or MainActivity. It feeds the song text in
     * onCreateView and onResume, and is the fallback source of share text.
     */
    CurrentSong currentSongObject;
    CurrentShow currentShow;
    /**
     * Passed to requestPermissions in makeCall, with request code 0, when CALL_PHONE is not yet
     * granted.
     */
    private static String[] PERMISSIONS_CALL = {Manifest.permission.CALL_PHONE};
    /**
     * Animation length used when the session callback reports a real change; setupPlayButton and
     * onCreateView pass 0 so the starting state shows at once.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Share text. It is set from the song object in onCreateView and replaced by the author field
     * on every metadata change, so it can become null again.
     */
    String tweet;
    private String currentPlayingSongName;
    String twitter_user_name = "NileFM";
    /**
     * Static, so it counts offline onCreate calls across all instances; the alert dialog only
     * shows when it is still 0, so later offline recreations stay silent.
     */
    static int count;

    AdView adView;

    @BindView(R.id.fb_imageView)
    ImageView fbImageView;


    @BindView(R.id.call_imageView)
    ImageView callImageView;


    @BindView(R.id.sms_imageView)
    ImageView smsImageView;


    /**
     * Frame acting as the play/stop button. toggleMediaPlay makes it unclickable for one second
     * after each press.
     */
    @BindView(R.id.player_linear_view)
    FrameLayout imgPlayPause;

    @BindView(R.id.banner)
    ImageView currentShowImage;

    @BindView(R.id.current_show_textView)
    TitleTextView currentShowTextView;

    @BindView(R.id.currently_playing_textView)
    TitleTextView currentlyPlayingSong;

    @BindView(R.id.share_imageView)
    ImageView shareImageView;

    @BindView(R.id.video_imageView)
    ImageView imgVideoStream;

    @BindView(R.id.twitter_imageView)
    ImageView twitterImageView;

    /**
     * The three pillars are always passed together to AppUtils.doAnimation as the playing
     * indicator.
     */
    @BindView(R.id.pillar)
    ImageView animationPillar1;

    @BindView(R.id.pillar2)
    ImageView animationPillar2;

    @BindView(R.id.pillar3)
    ImageView animationPillar3;

    @BindView(R.id.show_image_progress_bar)
    ProgressBar loadBar;

    @BindView(R.id.seekBar)
    SeekBar volumeBar;

    private AudioManager audioManager;

    private MainActivity activity;

    /**
     * Static result of the last play/stop click: true after a play request, false after a stop. It
     * starts true, and updateConnectionStat toggles playback only while it is true.
     */
    public static boolean flag = true;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.Callback controllerCallback;
    /**
     * Cached result of findTwitterAppName, so the package query runs at most once per fragment.
     */
    private ComponentName twitterAppName;
    static String current_song = "";
    /**
     * Static, so only the first metadata callback in the process forces the progress bar visible.
     */
    static boolean isFirstLoad = true;

    private String currentShowName;

    /**
     * Text read in onCreate and shown in place of metadata values marked as absent.
     */
    private String metaDataPlaceholder;

    /**
     * Playing state the pillar animation currently shows. The callback compares against it, so
     * repeated PLAYING or STOPPED events don't restart the animation.
     */
    private boolean playingState;

    /**
     * Runs on every return to the foreground. It re-applies the phone action bar logo, the title
     * font, the song text and the banner, then registers for connection changes. onPause removes
     * that registration, which keeps the pair balanced.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (!MainActivity.isTablet)
        {
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.drawable.main_view_icon);
        }

        getResources().getBoolean(R.bool.is_tablet);

        // The bold title font is created from the app assets anew on each resume.
        currentShowTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Bold.ttf"));

        if (currentSongObject != null)
        {
            currentlyPlayingSong.setText(currentSongObject.getTitle());
        }

        // The spinner is shown before the banner load. Each path below ends by hiding it: success,
        // load error, empty URL, or the placeholder fallback.
        loadBar.setVisibility(View.VISIBLE);
        if (currentShow != null)
        {

            currentShowTextView.setText(currentShow.getTitle());
            loadShowImage(currentShow);
        }
        else
        {
            loadShowImage();
        }

        ConnectionController.getInstance().registerObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The options menu, and with it the search view, exists only on phones;
        // onCreateOptionsMenu is never called on tablets.
        if (!MainActivity.isTablet)
        {
            setHasOptionsMenu(true);
        }


        MyApplication.firebaseAnalytics("navigation_sections", "Start Time", System.currentTimeMillis());
        Context context = getContext();
        // activity stays null unless the host is MainActivity; later methods use it for the
        // controller, action bar, dialogs and package queries.
        if (context instanceof MainActivity)
        {
            activity = (MainActivity) context;
        }

        // With arguments present, a missing key leaves that field null. The MainActivity statics
        // are used only when there are no arguments at all.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            currentShow = bundle.getParcelable(MyApplication.CURRENT_SHOW);
            currentSongObject = bundle.getParcelable(MyApplication.CURRENT_SONG);
        }
        else
        {
            currentShow = MainActivity.getCurrentShow();
            currentSongObject = MainActivity.getCurrentSong();
        }
        // MiniPlayer gets the same show and song objects, so both views start from the same data.
        MiniPlayer.getInstance().setCurrentShow(currentShow);
        MiniPlayer.getInstance().setCurrentSong(currentSongObject);

        // Connectivity is checked once at creation; later changes arrive through
        // updateConnectionStat.
        boolean isAvailable = isNetworkAvailable();

        if (!isAvailable)
        {
            if (count == 0)
            {
                AppUtils.showAlertDialog(context);
            }
            count++;
        }

        metaDataPlaceholder = context.getResources().getString(R.string.meta_data_placeholder);
    }


    /**
     * Builds the view and binds fields, then loads the banner ad. It sets the show and song texts
     * and the shared CURRENT_PLAYING values, wires every button, sets up the volume bar, starts
     * the banner load and sets the pillars' first state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_live_streaming, container, false);

        ButterKnife.bind(this, view);
        // Tints the spinner's indeterminate drawable with SRC_IN, so only its shape keeps the new
        // colour.
        loadBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#1a75d8"), PorterDuff.Mode.SRC_IN);

        adView = view.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();

        MyApplication.firebaseAnalytics("audio_streaming", "Start", "On App Launch");
        adView.loadAd(adRequest);

        if (currentShowTextView != null)
        {
            if (currentShow != null)
            {
                currentShowTextView.setText(currentShow.getTitle());
                MyApplication.CURRENT_PLAYING_SHOW = currentShow.getTitle();
            }

        }

        if (currentSongObject != null)
        {
            currentlyPlayingSong.setText(currentSongObject.getTitle());
            MyApplication.CURRENT_PLAYING_SONG = currentSongObject.getTitle();

            // The first share text comes from the song's local tweet after
            // AppUtils.normalizeTweet; metadata changes later overwrite it.
            tweet = AppUtils.normalizeTweet(currentSongObject.getTweetLocal());
        }


        // All seven buttons share one listener, which branches on the view id.
        callImageView.setOnClickListener(clickListener);

        smsImageView.setOnClickListener(clickListener);
        twitterImageView.setOnClickListener(clickListener);

        fbImageView.setOnClickListener(clickListener);

        imgPlayPause.setOnClickListener(clickListener);

        shareImageView.setOnClickListener(clickListener);

        imgVideoStream.setOnClickListener(clickListener);

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // The bar's range equals the stream's maximum index, so progress maps one to one onto
        // volume. For example, with a maximum of 15, progress 7 sets index 7.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        volumeBar.setOnSeekBarChangeListener(seekBarListener);
        // The receiver holds a single static listener. onDestroyView clears it only if it is still
        // this fragment's.
        VolumeChangeReceiver.setVolumeChangedListener(volumeChangedListener);


        loadBar.setVisibility(View.VISIBLE);
        if (currentShow != null)
        {
            loadShowImage(currentShow);
        }
        else
        {
            loadShowImage();
        }

        // onStart runs after onCreateView, so the controller is null on first creation and the
        // pillars stop at once. When only the view is recreated, the controller is kept, and
        // setupPlayButton shows its state without starting playback.
        if (mediaController == null)
        {
            AppUtils.doAnimation(false, 0, animationPillar1, animationPillar2, animationPillar3);
        }
        else
        {
            setupPlayButton(false);
        }

        return view;
    }


    /**
     * Inflates the search menu. A submitted query opens SearchResultsActivity on phones, under the
     * key from the search_keyword string. On tablets it replaces container_frame with
     * SearchResultsFragment, passing "SEARCH_KEY".
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        inflater.inflate(R.menu.options_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);

        try
        {
            // Reflective write to a private TextView field. Any failure, such as the field being
            // absent or access being refused, is caught and printed, so the menu still builds.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, 0); //This sets the cursor resource ID to 0 (@null)
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                if (!MainActivity.isTablet)
                {
                    Intent intent = new Intent(getContext(), SearchResultsActivity.class);

                    intent.putExtra(getResources().getString(R.string.search_keyword), query);
                    MyApplication.firebaseAnalytics("search_items", "Main View Player", query);
                    startActivity(intent);
                }
                else
                {
                    SearchResultsFragment fragment = new SearchResultsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("SEARCH_KEY", query);
                    MyApplication.firebaseAnalytics("search_items", "Main View Player", query);
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fragment, "").commit();

                }

                // Returning true marks the submit as handled; onQueryTextChange returns false, so
                // typing keeps the default behaviour.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });
    }

    /**
     * Creates a controller for the token and registers a callback that turns playback state and
     * metadata into screen updates, then syncs the button. A null token returns at once and leaves
     * any earlier controller in place. isCallOnFly passes through to setupPlayButton, where true
     * starts a stopped stream.
     */
    public void initMediaController(MediaSessionCompat.Token token, boolean isCallOnFly)
    {
        if (token == null) return;
        // The earlier controller's callback goes, so one callback follows the session.
        if (mediaController != null) mediaController.unregisterCallback(controllerCallback);
        try
        {
            mediaController = new MediaControllerCompat(activity, token);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        mediaController.registerCallback(controllerCallback = new MediaControllerCompat.Callback()
        {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat playbackState)
            {
                // Only PLAYING and STOPPED change the animation; paused, buffering and other
                // states leave it as it is.
                switch (playbackState.getState())
                {
                    case PlaybackStateCompat.STATE_PLAYING:
                    {
                        // The playingState check and the animation are posted through
                        // runOnUiThread, so both run on the UI thread.
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!playingState)
                                {
                                    playingState = true;
                                    AppUtils.doAnimation(true, ANIMATION_DURATION, animationPillar1, animationPillar2, animationPillar3);
                                }
                            }
                        });
                        break;
                    }

                    case PlaybackStateCompat.STATE_STOPPED:
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (playingState)
                                {
                                    playingState = false;
                                    AppUtils.doAnimation(false, ANIMATION_DURATION, animationPillar1, animationPillar2, animationPillar3);
                                }
                            }
                        });

                        break;
                    }
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata)
            {
                if (isFirstLoad)
                {
                    loadBar.setVisibility(View.VISIBLE);
                    isFirstLoad = false;
                }

                // The session packs the show into the album field, the song into the title, the
                // banner into the album art URI, the logo into the art URI and the share text into
                // the author field. A null field is skipped below.
                currentShowName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
                currentPlayingSongName = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
                String imageUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                String logoUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
                tweet = metadata.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR);


                if (currentShowName != null)
                {
                    // "META_DATA_NULL_VALUE" marks an absent value from the session and is shown
                    // as the placeholder string read in onCreate. The song and image below check
                    // the same marker. The live video's panel keeps its own text for it.
                    MyApplication.CURRENT_PLAYING_SHOW = currentShowName.equals("META_DATA_NULL_VALUE") ? "No data" : currentShowName;
                    if (currentShowName.equals("META_DATA_NULL_VALUE"))
                    {
                        currentShowName = metaDataPlaceholder;
                    }

                    if (currentShowTextView != null)
                    {
                        currentShowTextView.setText(currentShowName);
                    }

                    // MainActivity gets the same display text, so its statics follow the session.
                    MainActivity.updateCurrentShow(currentShowName);
                }


                if (currentPlayingSongName != null)

                {
                    MyApplication.CURRENT_PLAYING_SONG = currentPlayingSongName.equals("META_DATA_NULL_VALUE") ? "No data" : currentPlayingSongName;
                    if (currentPlayingSongName.equals("META_DATA_NULL_VALUE"))
                    {
                        currentPlayingSongName = metaDataPlaceholder;
                    }

                    currentlyPlayingSong.setText(currentPlayingSongName);
                    MainActivity.updateCurrentSong(currentPlayingSongName);
                }

                if (imageUri != null)

                {
                    if (imageUri.equals("META_DATA_NULL_VALUE"))
                    {
                        Picasso.get()
                                .load(R.drawable.placeholder)
                                .fit()
                                .into(currentShowImage);

                        if (loadBar.getVisibility() == View.VISIBLE) loadBar.setVisibility(View.GONE);

                    }
                    else
                    {
                        // A raw URI from the session is turned into a full cover URL; an empty
                        // result means none is usable, so the placeholder is drawn.
                        String uri = AppUtils.getImageURL(MyApplication.SHOW_COVER, imageUri);

                        if (uri.isEmpty())
                        {
                            Picasso.get().
                                    load(R.drawable.placeholder)
                                    .fit()
                                    .into(currentShowImage);

                            loadBar.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Loaded at high priority. The spinner is hidden on either outcome,
                            // and an error falls back to the placeholder.
                            Picasso.get()
                                    .load(uri)
                                    .fit()
                                    .priority(Picasso.Priority.HIGH)
                                    .into(currentShowImage, new com.squareup.picasso.Callback()
                                    {
                                        @Override
                                        public void onSuccess()
                                        {
                                            loadBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError(Exception e)
                                        {
                                            loadBar.setVisibility(View.GONE);
                                            Picasso.get()
                                                    .load(R.drawable.placeholder)
                                                    .fit()
                                                    .into(currentShowImage);
                                        }
                                    });
                        }
                    }

                    // MainActivity receives the raw URI, including the marker value, not the built
                    // URL.
                    MainActivity.updateCurrentImage(imageUri);
                }

                if (logoUri != null)
                {
                    MainActivity.updateCurrentLogo(logoUri);
                }
            }
        });
        // Syncs the pillars with the state the session already has, since the callback only
        // reports later changes.
        setupPlayButton(isCallOnFly);
    }

    /**
     * Reads the session's current state. Only STOPPED counts as not playing; every other state
     * turns the animation on at once. When isCallFromOnFly is true and the stream is stopped,
     * playback is started.
     */
    private void setupPlayButton(boolean isCallFromOnFly)
    {
        int state = mediaController.getPlaybackState().getState();

        if (state == PlaybackStateCompat.STATE_STOPPED)
        {
            playingState = false;
            AppUtils.doAnimation(false, 0, animationPillar1, animationPillar2, animationPillar3);

            if (isCallFromOnFly)
                mediaController.getTransportControls().play();
        }
        else
        {
            playingState = true;
            AppUtils.doAnimation(true, 0, animationPillar1, animationPillar2, animationPillar3);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Connects to MainActivity's session each time the fragment starts; false means playback
        // is never started from here.
        initMediaController(MainActivity.getMediaToken(), false);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the volume listener only when it is identical to this one keeps a listener set
        // by another instance.
        super.onDestroyView();
        // The callbacks update this view; onStart registers them again for a new one.
        if (mediaController != null) mediaController.unregisterCallback(controllerCallback);
        if (VolumeChangeReceiver.volumeChangedListener == volumeChangedListener)
            VolumeChangeReceiver.setVolumeChangedListener(null);
    }

    /**
     * Asks for confirmation before dialing; only the positive button goes on to makeCall.
     */
    private void displayCallAlert()
    {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.call_dialog_text)
                .setMessage(R.string.call_confirmation_text)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        makeCall();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_menu_call)
                .show();
    }

    /**
     * Dials the resource number with ACTION_CALL. On Android M and later without CALL_PHONE, it
     * only requests the permission and places no call in that pass, so a later tap calls once it
     * is granted. Below M, the permission is granted at install.
     */
    private void makeCall()
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + getResources().getString(R.string.phonenumber)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_CALL, 0);
            }
            else
            {
                startActivity(intent);
            }
        }
        else
        {
            startActivity(intent);
        }
    }

    private void startVideoStreaming()
    {
        // start video player
        Intent intent = new Intent(getActivity(), VideoStreamActivity.class);
        startActivity(intent);
    }

    /**
     * Branches on the tapped view's id. Most branches also log an analytics event under
     * main_screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.fb_imageView:
                    // FacebookUtils builds the intent from the page and account string resources.
                    Intent intent = FacebookUtils
                            .newFacebookIntent(activity.getPackageManager(), getResources().getString(R.string.fbpage), getResources().getString(R.string.twitteracc));
                    startActivity(intent);
                    MyApplication.firebaseAnalytics("main_screen", "user_action", "facebook_button");
                    break;
                case R.id.call_imageView:

                    displayCallAlert();
                    MyApplication.firebaseAnalytics("main_screen", "user_action", "call_button");

                    break;
                case R.id.player_linear_view:
                    // Stores whether this press requested play, for updateConnectionStat.
                    flag = toggleMediaPlay();
                    break;

                case R.id.share_imageView:

                    // The share text is the session's tweet, else the song object's given at
                    // creation. With neither, a snackbar is shown instead.
                    if (tweet == null && currentSongObject != null) tweet = AppUtils.normalizeTweet(currentSongObject.getTweetLocal());

                    if (tweet != null)
                    {
                        share(tweet);
                    }
                    else
                    {
                        Snackbar.make(activity
                                        .findViewById(android.R.id.content),
                                activity.getResources().getString(R.string.share_placeholder),
                                Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case R.id.video_imageView:
                    startVideoStreaming();
                    break;
                case R.id.sms_imageView:
                {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    String url = "https://api.whatsapp.com/send?phone="+ getString(R.string.smsnumber);
                    // Opens a chat link for the smsnumber resource in the messaging app package
                    // set on the intent. The activity starts only when that package resolves the
                    // link; otherwise nothing opens, but the event is still logged.
                    Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW);
                    whatsAppIntent.setPackage("com.whatsapp");
                    whatsAppIntent.setData(Uri.parse(url));
                    if (whatsAppIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(whatsAppIntent);
                    }

                    MyApplication.firebaseAnalytics("main_screen", "user_action", "sms_button");

                }
                break;
                case R.id.twitter_imageView:
                {
                    // Both branches open the same profile URL with ACTION_VIEW. The catch covers
                    // findTwitterAppName throwing when no share target matches.
                    try
                    {
                        // Check if the Twitter app is installed on the phone.
                        if (twitterAppName == null)
                        {
                            twitterAppName = findTwitterAppName();
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://twitter.com/#!/" + getResources().getString(R.string.twitteracc))));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://twitter.com/#!/" + getResources().getString(R.string.twitteracc))));
                    }

                    MyApplication.firebaseAnalytics("main_screen", "user_action", "twitter_button");
                    break;
                }
            }
        }
    };

    /**
     * Created with the fragment, on its constructing thread's looper; it only posts the re-enable
     * runnable.
     */
    private final Handler handler = new Handler();
    private final Runnable playPauseClickRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            imgPlayPause.setClickable(true);
        }
    };

    /**
     * Disables the button, re-enabled 1000 ms later; removing the pending run first keeps one
     * re-enable pending however fast taps come. Only STATE_PLAYING counts as playing, so paused or
     * buffering streams get play(). Returns true when play was requested, and false on stop or
     * with no controller.
     */
    private boolean toggleMediaPlay()
    {
        imgPlayPause.setClickable(false);

        handler.removeCallbacks(playPauseClickRunnable);
        // ~ 1 second block on play/pause toggle
        handler.postDelayed(playPauseClickRunnable, 1000);

        if (mediaController == null) return false;
        MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
        if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
        {
            // stop radio
            MyApplication.firebaseAnalytics("audio_streaming", "Stop", "Main View Player");
            controls.stop();

            return false;
        }
        else
        {
            // play radio
            MyApplication.firebaseAnalytics("audio_streaming", "Start", "Main View Player");
            controls.play();

            return true;
        }
    }

    /**
     * Asks the package manager for text/plain ACTION_SEND targets and returns the first whose
     * activity class name contains "twitter", case-sensitive. It throws ActivityNotFoundException
     * when none matches.
     */
    private ComponentName findTwitterAppName()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.setType("text/plain");
        final PackageManager packManager = activity.getPackageManager();
        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        for (int i = 0, n = resolvedInfoList.size(); i < n; i++)
        {
            ResolveInfo resolveInfo = resolvedInfoList.get(i);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.name.contains("twitter"))
            {
                return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            }
        }
        throw new ActivityNotFoundException("Cannot find a twitter client");
    }

    /**
     * Appends a download line with the store link to the text and opens a chooser. Analytics logs
     * the tweet field, while the intent uses the parameter; the click handler passes the field
     * itself.
     */
    private void share(String tweet)
    {
        MyApplication.firebaseAnalytics("sharing", "Main View Player", this.tweet);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String link = "\nDownload or listen on: \n" + "https://play.google.com/store/apps/details?id=org.belsarix.nilefm&hl=en";
        sendIntent.putExtra(Intent.EXTRA_TEXT, tweet + link);

        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }


    /**
     * Runs on every progress change, including ones set by volumeChangedListener. When the
     * session's media id is "YES", it sends the unmute command. The stream volume is written only
     * for user drags, with flags 0, so no system volume UI appears.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (mediaController != null && mediaController.getMetadata() != null && audioManager != null)
            {
                String mediaId = mediaController.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

                if (mediaId != null && mediaId.equals("YES"))
                {
                    mediaController.sendCommand("org.belsarix.nilefm.UNMUTE_STREAM", null, null);
                }
            }

            if (fromUser) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            //This doesn't need to be used
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            //This doesn't need to be used
        }
    };

    /**
     * Mirrors hardware or system volume changes onto the bar. onProgressChanged sees these as not
     * from the user and so doesn't write the volume back.
     */
    private final VolumeChangeReceiver.VolumeChangedListener volumeChangedListener = new VolumeChangeReceiver.VolumeChangedListener()
    {
        @Override
        public void volumeChanged(int volume)
        {
            volumeBar.setProgress(volume);
        }
    };

    /**
     * args must be a Boolean. A lost connection shows the alert. While flag is true, playback is
     * then toggled: a playing stream stops when the link drops, and a stopped one plays on
     * reconnect. The return value isn't stored, so flag stays true for the next change.
     */
    @Override
    public void updateConnectionStat(Object args)
    {
        boolean isConnected = (boolean) args;
        if (!isConnected)
        {
            AppUtils.showAlertDialog(getContext());
        }

        if (flag)
        {
            toggleMediaPlay();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Fetches the current show list and uses its first entry. An empty list, a failure or an
     * exception falls back to the placeholder drawable.
     */
    private void loadShowImage()
    {
        APIController.getCurrentShow(new NetworkResponse<ArrayList<CurrentShow>>()
        {
            @Override
            public void success(ArrayList<CurrentShow> data)
            {
                if (data != null && data.size() > 0)
                {
                    loadShowImage(data.get(0));
                }
                else
                {
                    loadShowImage(R.drawable.placeholder);
                }
            }

            @Override
            public void failure(Throwable e)
            {
                loadShowImage(R.drawable.placeholder);
            }

            @Override
            public void exception(Exception e)
            {
                loadShowImage(R.drawable.placeholder);
            }
        });
    }

    /**
     * Builds the cover URL from the show's original logo. An empty URL or a load error goes to the
     * placeholder overload, which hides the spinner.
     */
    private void loadShowImage(CurrentShow show)
    {
        String banner = AppUtils.getImageURL(MyApplication.SHOW_COVER, show.getShow_logo_original());
        if (banner.isEmpty())
        {
            loadShowImage(R.drawable.placeholder);
        }
        else
        {
            Picasso.get().
                    load(AppUtils.getImageURL(MyApplication.SHOW_COVER, show.getShow_logo_original()))
                    .fit()
                    .priority(Picasso.Priority.HIGH)
                    .into(currentShowImage, new com.squareup.picasso.Callback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            loadBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            loadShowImage(R.drawable.placeholder);
                        }
                    });
        }
    }

    /**
     * Final fallback for every banner path. It hides the spinner, then draws the drawable. Null
     * views are skipped and exceptions ignored, so the fallback itself never throws.
     */
    private void loadShowImage(int res)
    {
        if (loadBar != null && loadBar.getVisibility() == View.VISIBLE) loadBar.setVisibility(View.GONE);

        try
        {
            if (currentShowImage != null)
            {
                Picasso.get().
                        load(res)
                        .fit()
                        .into(currentShowImage);
            }

        }
        catch (Exception e)
        {
        }
    }

}

/*
 * Splash screen. It sets the locale, locks tablets to landscape, and builds an intent for
 * MainActivity. It then starts two API requests whose results, if they succeed in time, are
 * attached to that intent as extras. A chained logo animation runs meanwhile, and its final step
 * starts MainActivity and finishes this activity, so the animation rather than the network decides
 * when the app moves on. The only state shared between the callbacks and the animation is the
 * intent field.
 */
package org.belsarix.nilefm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Models.CurrentShow;
import org.belsarix.nilefm.Models.CurrentSong;
import org.belsarix.nilefm.Utils.AppUtils;

public class SplashScreen extends Activity {
    @BindView(R.id.fill_1)
    ImageView fill_1;
    @BindView(R.id.fill_2)
    ImageView fill_2;
    @BindView(R.id.fill_3)
    ImageView fill_3;
    @BindView(R.id.fill_4)
    ImageView fill_4;
    @BindView(R.id.fill_5)
    ImageView fill_5;
    @BindView(R.id.splash_screen_im_name)
    ImageView name;
    @BindView(R.id.splash_screen_im_slogan)
    ImageView slogan;
    @BindView(R.id.fill_7)
    ImageView fill_7;
    /**
     * The MainActivity intent. Both network callbacks add extras to it, and the last animation
     * step launches it, so an extra reaches MainActivity only if its callback ran before that
     * step.
     */
    private Intent intent;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the AppUtils locale after a configuration change.
        AppUtils.setLocale(SplashScreen.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate, so the resources loaded afterwards already use
        // it.
        AppUtils.setLocale(SplashScreen.this);
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Devices whose is_tablet boolean resource is true are locked to landscape. Other devices
        // are left unchanged.
        if(this.getResources().getBoolean(R.bool.is_tablet)) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_splash_screen);

        ButterKnife.bind(this);

        // The intent exists before the requests start, so their callbacks always have a target for
        // putExtra.
        intent = new Intent(this, MainActivity.class);
        getCurrentShow();
        getCurrentSong();
        // With CLEAR_TOP, if a MainActivity already exists in the task, the activities above it
        // are removed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        doNogoumAnimation();

    }

    /**
     * Plays a chained reveal of about 2050 ms: fill_1 to fill_5 at 150 ms each (750 ms), fill_6
     * with fill_7 for 250 ms, the logo for 250 ms, then the slogan with the hiding layout for 800
     * ms. Each step's onStop makes the next view visible, because they all start invisible.
     */
    private void doNogoumAnimation() {
        // These three views have no ButterKnife binding, so they are looked up directly.
        final ImageView nogoumLogo = findViewById(R.id.nogoum);
        final ImageView fill_6 = findViewById(R.id.fill_6);
        final View hidingLayout = findViewById(R.id.splash_screen_hiding_layout);

        // Starting state: only name and fill_1 are visible. The rest appear one at a time from the
        // onStop callbacks.
        name.setVisibility(View.VISIBLE);
        slogan.setVisibility(View.INVISIBLE);
        fill_1.setVisibility(View.VISIBLE);
        fill_2.setVisibility(View.INVISIBLE);
        fill_3.setVisibility(View.INVISIBLE);
        fill_4.setVisibility(View.INVISIBLE);
        fill_5.setVisibility(View.INVISIBLE);
        fill_6.setVisibility(View.INVISIBLE);
        fill_7.setVisibility(View.INVISIBLE);
        nogoumLogo.setVisibility(View.INVISIBLE);

        // thenAnimate starts a step once the previous one ends, while andAnimate runs a second
        // view in the same step under that step's duration. Each fill shrinks from 125% to full
        // size as it fades in.
        ViewAnimator
                .animate(fill_1)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_2.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_2)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_3.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_3)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_4.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_4)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_5.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_5)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // fill_6 and fill_7 are revealed together because the next step animates
                        // both at once. Each grows from 50% while its alpha passes the keyframes
                        // 0, 0.5, 1, 1, 1.
                        fill_6.setVisibility(View.VISIBLE);
                        fill_7.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_6)
                .scaleX(0.5f, 1f)
                .scaleY(0.5f, 1f)
                .alpha(0f, 0.5f, 1f, 1f, 1f)
                .andAnimate(fill_7)
                .scaleX(0.5f, 1f)
                .scaleY(0.5f, 1f)
                .alpha(0f, 0.5f, 1f, 1f, 1f)
                .duration(250)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // The logo then grows from 25% to full size over 250 ms, without a fade.
                        nogoumLogo.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(nogoumLogo)
                .scaleX(0.25f, 1f)
                .scaleY(0.25f, 1f)
                .duration(250)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // The slogan's scale keyframes 0, 0, 0.8, 1.05, 1 keep it hidden through
                        // the first two points, then overshoot slightly before settling. At the
                        // same time, hidingLayout slides 1000 dp to the left, with dp() converting
                        // that value to pixels.
                        slogan.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(slogan)
                .alpha(0f, 0.5f, 1f, 1f, 1f)
                .scaleX(0f, 0f, 0.8f, 1.05f, 1f)
                .scaleY(0f, 0f, 0.8f, 1.05f, 1f)
                .andAnimate(hidingLayout)
                .dp().translationX(-1000)
                .duration(800)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // Final step: hidingLayout is made visible, and MainActivity starts with
                        // whatever extras the callbacks have added so far. finish then removes the
                        // splash screen so that back does not return to it.
                        hidingLayout.setVisibility(View.VISIBLE);
                        startActivity(intent);
                        finish();
                    }
                }).start();
    }

    /**
     * A second sequence of about 1700 ms: name fades in over 400 ms, the fills follow at 300, 200,
     * 100, 100 and 100 ms, fill_7 slides in over 250 ms and the slogan fades in over 250 ms. It
     * then starts MainActivity and finishes. fill_6 and the logo are left untouched.
     */
    private void doNileAnimation() {



        fill_1.setVisibility(View.INVISIBLE);
        fill_2.setVisibility(View.INVISIBLE);
        fill_3.setVisibility(View.INVISIBLE);
        fill_4.setVisibility(View.INVISIBLE);
        fill_5.setVisibility(View.INVISIBLE);
        fill_7.setVisibility(View.INVISIBLE);
        slogan.setVisibility(View.INVISIBLE);

        // The zero-duration alpha 0 step hides name instantly, so its fade-in keyframes start from
        // invisible.
        ViewAnimator
                .animate(name)
                .alpha(0f)
                .duration(0)
                .thenAnimate(name)
                .alpha(0, 0, 0.125f, 0.25f, 0.5f, 0.75f, 1f)
                .duration(400)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_1.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_1)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(300)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_2.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_2)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(200)

                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_3.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_3)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(100)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_4.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_4)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(100)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_5.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_5)
                .scaleX(1.25f, 1f)
                .scaleY(1.25f, 1f)
                .fadeIn()
                .duration(100)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        fill_7.setVisibility(View.VISIBLE);
                    }
                })
                .thenAnimate(fill_7)
                .slideLeft()
                .duration(250)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        slogan.setVisibility(View.VISIBLE);

                    }
                })
                .thenAnimate(slogan)
                .fadeIn()
                .duration(250)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {

                        startActivity(intent);
                        finish();
                    }
                })

                .start();


    }

    /**
     * Asks the API for the current show. On success, the first entry goes into the intent as
     * CURRENT_SHOW. If both logo fields are non-empty, three images are prefetched: two logo
     * sizes, made by replacing "show_nowplaying" in the logo URL with the notification and
     * lock-screen size names, and the show cover built from the original logo. Failures and
     * exceptions do nothing, so MainActivity then starts without the extra.
     */
    private void getCurrentShow() {

        APIController.getCurrentShow(new NetworkResponse<ArrayList<CurrentShow>>() {
            @Override
            public void success(ArrayList<CurrentShow> currentShows) {
                // A null or empty list leaves the intent without a current show.
                if(currentShows!=null && currentShows.size()>0){
                    intent.putExtra(MyApplication.CURRENT_SHOW, currentShows.get(0));
                    if(!currentShows.get(0).getShow_logo().isEmpty() && !currentShows.get(0).getShow_logo_original().isEmpty()){
                        // fetch downloads the image into Picasso's cache without a target view, so
                        // later loads of the same URL can be served from that cache.
                        Picasso.get().load(currentShows.get(0).getShow_logo().replace("show_nowplaying", MyApplication.NOTIFICATION_SHOW_LOGO)).fetch();
                        Picasso.get().load(currentShows.get(0).getShow_logo().replace("show_nowplaying", MyApplication.LOCKSCREEN_SHOW_LOGO)).fetch();
                        Picasso.get().load(AppUtils.getImageURL(MyApplication.SHOW_COVER,currentShows.get(0).getShow_logo_original())).fetch();
                    }
                }
            }

            @Override
            public void failure(Throwable e) {

            }

            @Override
            public void exception(Exception e) {

            }
        });

    }

    /**
     * Same pattern for the playing song: the first entry becomes the CURRENT_SONG extra, and
     * failures and exceptions are dropped.
     */
    private void getCurrentSong() {
        APIController.getCurrentSong(new NetworkResponse<ArrayList<CurrentSong>>() {
            @Override
            public void success(ArrayList<CurrentSong> currentSongs) {
                // A null list, an empty list or a null first entry each leave the intent without
                // CURRENT_SONG.
                if(currentSongs!=null && !currentSongs.isEmpty() && currentSongs.get(0)!=null){
                    intent.putExtra(MyApplication.CURRENT_SONG, currentSongs.get(0));
                }
            }

            @Override
            public void failure(Throwable e) {

            }

            @Override
            public void exception(Exception e) {

            }
        });
    }


}

/*
 * Shows one news item: title, date, image and an HTML body whose inline images load in the
 * background. onCreate reads the fields from the fragment arguments. If date, image or body is
 * missing, onCreateView hides the content behind a progress bar, fetches the item through
 * APIController and fills the views in the success callback. Connection changes are observed only
 * between onResume and onPause, and analytics records open and close times. As the body's
 * Html.ImageGetter, getDrawable returns a placeholder at once, and LoadImage later swaps in the
 * downloaded bitmap and re-sets the text.
 */
package org.belsarix.nilefm.Views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.belsarix.nilefm.Controllers.APIController;
import org.belsarix.nilefm.Controllers.ConnectionController;
import org.belsarix.nilefm.Interfaces.NetworkResponse;
import org.belsarix.nilefm.Interfaces.ObserverListener;
import org.belsarix.nilefm.Models.News;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppUtils;
import org.belsarix.nilefm.Utils.TitleTextView;

public class NewsDetailsFragment extends Fragment implements ObserverListener, Html.ImageGetter {

    @BindView(R.id.timestamp_text)
    TextView txtTimeStamp;
    @BindView(R.id.image_news)
    ImageView imgNews;
    @BindView(R.id.title_news_text)
    TitleTextView titleNewsText;
    @BindView(R.id.news_description)
    TitleTextView newsDescription;
    @BindView(R.id.news_details_progress_bar)
    ProgressBar newsDetailsProgressBar;
    @BindView(R.id.news_details_content)
    RelativeLayout newsDetailsContent;


    /**
     * These start from the arguments and are overwritten by a fetched item. txtImg holds the
     * result of AppUtils.getImageURL, not the raw argument.
     */
    private String txtTitle, txtBody, txtDate, txtImg;
    /**
     * Static, so one value is shared by every instance; newsDetail uses whatever the latest
     * onCreate stored.
     */
    private static String id;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Arguments are read without a null check, so the fragment needs a Bundle. Any key may be
        // absent, which leaves its field null.
        Bundle arguments = getArguments();
        txtTitle = arguments.getString("TITLE");
        txtImg = arguments.getString("IMAGE");
        // A null result hides the image view and forces a full fetch in onCreateView.
        txtImg = AppUtils.getImageURL(MyApplication.OTHERS_DETAILS, txtImg);
        txtBody = arguments.getString("BODY");
        id = arguments.getString("ID");
        txtDate = arguments.getString("DATE");
        MyApplication.firebaseAnalytics("section_items", "News", txtTitle);
        // Pairs with the End Time logged in onDestroy; both are epoch milliseconds from
        // System.currentTimeMillis.
        MyApplication.firebaseAnalytics("section_items", "Start Time", System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.firebaseAnalytics("section_items", "End Time", System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause limit connection callbacks to the time the
        // fragment is in the foreground.
        ConnectionController.getInstance().registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionController.getInstance().removeObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.content_news_details, container, false);
        // Fills the @BindView fields, so it must come before any view access below.
        ButterKnife.bind(this, rootView);
        newsDescription.setTextSize(MyApplication.CURRENT_TEXT_SIZE);

        // format parses the stored timestamp as fixed English 24-hour text. dateFormat renders it
        // as weekday, day, month name and year in the device locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM y", Locale.getDefault());

        if (txtImg == null) {
            imgNews.setVisibility(View.GONE);
        }

        // Any missing piece triggers a full fetch. Content stays hidden behind the progress bar
        // until success; on failure or exception the title shows, with a message.
        if (txtDate == null || txtImg == null || txtBody == null) {
            newsDetailsProgressBar.setVisibility(View.VISIBLE);
            newsDetailsContent.setVisibility(View.GONE);
            // The statements after this block run straight away with the argument values. The
            // success callback repeats the image, date and body setup with the fetched values.
            APIController.newsDetail(id, new NetworkResponse<ArrayList<News>>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void success(ArrayList<News> response) {
                    // Only the first element of the response is used.
                    News detail = response.get(0);

                    txtTitle = detail.getTitle();
                    txtDate = detail.getDate();
                    txtBody = detail.getBody();
                    // The fetched image goes through the same URL helper as in onCreate. The view
                    // is made visible again because it was hidden when the argument image was
                    // null.
                    txtImg = AppUtils.getImageURL(MyApplication.OTHERS_DETAILS, detail.getImage_original());
                    if (txtImg != null) {
                        imgNews.setVisibility(View.VISIBLE);
                        Picasso.get().load(txtImg).fit().priority(
                                Picasso.Priority.HIGH).into(imgNews);
                    }


                    if (txtDate != null) {
                        Date d;
                        try {
                            // The date may hold HTML entities, so it is rendered to plain text
                            // before parsing. On a parse failure the HTML-rendered raw text is
                            // shown instead.
                            d = format.parse(Html.fromHtml(txtDate).toString());
                            txtTimeStamp.setText(dateFormat.format(d));
                        } catch (ParseException e) {
                            txtTimeStamp.setText(Html.fromHtml(txtDate));
                            e.printStackTrace();
                        }

                    }
                    newsDescription.setClickable(true);
                    newsDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    // This call passes no ImageGetter, so getDrawable is not invoked for a fetched
                    // body, unlike the argument path below.
                    newsDescription.setText(Html.fromHtml(txtBody));

                    newsDetailsProgressBar.setVisibility(View.GONE);
                    newsDetailsContent.setVisibility(View.VISIBLE);

                }

                @Override
                public void failure(Throwable error) {
                    // Failure keeps whatever the arguments supplied, including the title set
                    // below, and only swaps the progress bar for the content.
                    newsDetailsProgressBar.setVisibility(View.GONE);
                    newsDetailsContent.setVisibility(View.VISIBLE);
                    Toast.makeText(newsDetailsContent.getContext(), "something went wrong please try again later", Toast.LENGTH_LONG).show();
                }

                @Override
                public void exception(Exception e) {
                    // Exceptions take exactly the failure path.
                    failure(e);
                }
            });
        }
        txtTimeStamp.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf"));
        if (txtImg != null) {
            Picasso.get().load(txtImg).fit().priority(
                    Picasso.Priority.HIGH).into(imgNews);
        }

        if (txtDate != null) {
            Date d;
            try {
                d = format.parse(Html.fromHtml(txtDate).toString());
                txtTimeStamp.setText(dateFormat.format(d));
            } catch (ParseException e) {
                txtTimeStamp.setText(Html.fromHtml(txtDate));
            }

        }
        if (txtBody != null) {
            newsDescription.setClickable(true);
            newsDescription.setMovementMethod(LinkMovementMethod.getInstance());
            // Passing this as the ImageGetter makes getDrawable run once for each img tag while
            // the body is parsed.
            newsDescription.setText(Html.fromHtml(txtBody, this, null));
        }
        // The title is shown as plain text with its HTML markup stripped.
        titleNewsText.setText(Html.fromHtml(txtTitle).toString());
        return rootView;
    }


    @Override
    public void updateConnectionStat(Object connected) {
        // The value is a Boolean; false means the connection was lost and shows an alert.
        if (!(Boolean) connected) {
            AppUtils.showAlertDialog(getContext());
        }

    }

    @Override
    public Drawable getDrawable(String source) {

        // "source" parameter is the image src="..." text
        // This method has to -SYNCHRONOUSLY- return a Drawable that will
        // be used in TextView; the real image is loaded asynchronously.

        LevelListDrawable mDrawable = new LevelListDrawable();
        // Level 0 holds the launcher icon as a placeholder. Zero bounds keep it invisible until
        // LoadImage adds level 1 and resizes.
        mDrawable.addLevel(0, 0, getResources().getDrawable(R.drawable.ic_launcher));
        mDrawable.setBounds(0, 0, 0, 0);

        // Each image tag starts its own task. The same drawable is handed over so the task can
        // fill it in place after the TextView already holds it.
        new LoadImage().execute(source, mDrawable);

        return mDrawable;

    }

    /**
     * An inner class, so onPostExecute can reach newsDescription. execute must receive the image
     * URL and then its LevelListDrawable, in that order.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            Log.d("DATA", "doInBackground " + source);
            // Any download error returns null, as does decodeStream on undecodable data. Either
            // way the placeholder stays at zero size.
            try (InputStream is = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d("DATA", "onPostExecute drawable " + mDrawable);
            Log.d("DATA", "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                // Bounds are 1.5 times the bitmap size, so a 200x100 bitmap draws at 300x150. The
                // int cast truncates, so a height of 101 becomes 151.
                mDrawable.setBounds(0, 0, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5));
                mDrawable.setLevel(1);
                // re-set the text so the TextView redraws with the loaded image
                newsDescription.setText(newsDescription.getText());
            }
        }
    }

}

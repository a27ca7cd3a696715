/*
 * A settings screen for font size (Small, Medium, Large at 12, 14 and 16), a show-notifications
 * switch and a button that clears all stored alarms, all backed by injected SharedPreferences.
 * onCreateView restores state from the keys "showNotifications", "CONFIGURATIONS" and "setAlarms".
 * On tablets it also turns the action bar's custom view into a settings header with back and close
 * handlers. The switch writes its value on each click. The font choice is held in currentPosition
 * and currentTag and written only in onPause through saveConfigurations, which also sets
 * MyApplication.CURRENT_TEXT_SIZE.
 */
package org.belsarix.nilefm.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import org.belsarix.nilefm.Controllers.ClearAlarmsController;
import org.belsarix.nilefm.MainActivity;
import org.belsarix.nilefm.Models.Schedule;
import org.belsarix.nilefm.MyApplication;
import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.AppAlarm;
import org.belsarix.nilefm.Utils.TitleTextView;

public class SettingsFragment extends Fragment {
    @BindView(R.id.small_fonttextView)
    TitleTextView smallTextView;
    @BindView(R.id.medium_fonttextView)
    TitleTextView mediumTextView;
    @BindView(R.id.large_fonttextView)
    TitleTextView largeFontTextView;

    @BindView(R.id.notification_switch)
    Switch notificationSwitch;

    @BindView(R.id.settings_button_clear)
    Button clearButton;

    @BindView(R.id.text_sample)
    TitleTextView textSample;

    /**
     * Static list filled by checkAlarms from the JSON stored under "setAlarms" and handed to
     * AppAlarm when all alarms are cancelled.
     */
    private static ArrayList<Schedule> setAlarms;

    @Inject
    SharedPreferences sharedPreferences;
    MyApplication myApplication;

    /**
     * Static flag, true only between onResume and onPause.
     */
    public static boolean isActive = false;


    /**
     * Font choice: 0 for Small, 1 for Medium, 2 for Large. The starting value is always replaced
     * in onCreateView before setupView reads it, since every branch there assigns 0, 1 or 2.
     */
    private int currentPosition = 24;

    /**
     * Set by checkAlarms; the clear button does nothing unless it is true.
     */
    boolean alarmsOn = false;

    /**
     * Holds "Small", "Medium" or "Large" once setupView has run; saved in onPause.
     */
    String currentTag;

    RelativeLayout masterView;
    ImageView funnel;
    View separator;
    TitleTextView tabletTitle;
    TitleTextView searchText;
    RelativeLayout filterView;
    EditText editText;
    ImageView backButton;
    ImageView closeButton;

    View filterSeparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_settings, container, false);
        if (MainActivity.isTablet) {
            View customView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
            funnel = customView.findViewById(R.id.filter_search);
            masterView = customView.findViewById(R.id.master_view);
            filterView = customView.findViewById(R.id.filter_view);
            tabletTitle = customView.findViewById(R.id.text);
            editText = customView.findViewById(R.id.edit_text);
            separator = customView.findViewById(R.id.view);
            backButton = customView.findViewById(R.id.back_button);
            closeButton = customView.findViewById(R.id.close_filter_view);
            searchText = customView.findViewById(R.id.search_text);
            filterSeparator = customView.findViewById(R.id.filter_separator);

            // Header state for settings: the filter view shows the settings title, while the
            // funnel, separator, close button and master view are hidden and the drawer indicator
            // is off.
            filterView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
            funnel.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            masterView.setVisibility(View.GONE);
            searchText.setText(R.string.toolbar_settings_title);
            MainActivity.toggle.setDrawerIndicatorEnabled(false);
            // Turns the header into an edit field, focuses it and asks for the soft keyboard.
            funnel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    masterView.setVisibility(View.GONE);
                    funnel.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    searchText.setVisibility(View.GONE);
                    filterView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(false);
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // Restores the default toolbar, clears the edit field, and replaces the container with
            // a new ScheduleFragment tagged "ScheduleFragment", after handing it to MainActivity.
            // The keyboard is then hidden.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    masterView.setVisibility(View.VISIBLE);
                    funnel.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    filterView.setVisibility(View.GONE);
                    MainActivity.toggle.setDrawerIndicatorEnabled(true);
                    editText.setText("");
                    ScheduleFragment fragment = new ScheduleFragment();
                    ((MainActivity) getActivity()).updateScheduleFragment(fragment);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_frame, fragment, "ScheduleFragment")
                            .commit();
                    InputMethodManager imm = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With nothing focused, a null window token is passed.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus() == null ? null :
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            // Clears the edit field and pops the fragment back stack.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        // Binding comes after the tablet block but before any bound view is used below.
        ButterKnife.bind(this, view);
        myApplication = ((MyApplication) getActivity().getApplication());
        // Injection fills sharedPreferences, which every read and write from here on needs.
        myApplication.appComponent.inject(SettingsFragment.this);
        // A click listener rather than a checked-change listener, so the setChecked call below
        // does not fire it; only user taps write the preference.
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationSwitch.isChecked()) {
                    MyApplication.firebaseAnalytics("settings_page", "Setting Shows alarms", "enabled");
                    sharedPreferences.edit().putBoolean("showNotifications", true).apply();
                    Log.d("ClickSwitch", "" + sharedPreferences.getBoolean("showNotifications", true));
                } else {
                    MyApplication.firebaseAnalytics("settings_page", "Setting Shows alarms", "disabled");
                    sharedPreferences.edit().putBoolean("showNotifications", false).apply();
                    Log.d("ClickSwitch", "" + sharedPreferences.getBoolean("showNotifications", true));
                }
            }
        });

        // With no stored value, notifications count as on.
        boolean notification = sharedPreferences.getBoolean("showNotifications", true);
        Log.d("ClickSwitch", "SHAREDPREF: " + notification);
        notificationSwitch.setChecked(notification);

        // Restores the font choice. For example "Large" gives position 2 and a 16 sample; an empty
        // or unknown value gives Medium at 14.
        currentTag = sharedPreferences.getString("CONFIGURATIONS", "");
        if (!currentTag.isEmpty()) {
            switch (currentTag) {
                case "Small":
                    currentPosition = 0;
                    textSample.setTextSize(12);
                    break;
                case "Medium":
                    currentPosition = 1;
                    textSample.setTextSize(14);
                    break;
                case "Large":
                    currentPosition = 2;
                    textSample.setTextSize(16);
                    break;
                default:
                    currentPosition = 1;
                    textSample.setTextSize(14);
                    break;
            }
        } else {
            currentPosition = 1;
            textSample.setTextSize(14);
        }


        // All three labels share one listener, which tells them apart by view id.
        smallTextView.setOnClickListener(clickListener);

        mediumTextView.setOnClickListener(clickListener);

        largeFontTextView.setOnClickListener(clickListener);
        // Highlights the restored choice and sets currentTag from currentPosition.
        setupView();

        // The clear button is enabled and blue only when a non-empty alarm list is stored;
        // otherwise it is disabled and gray.
        if (checkAlarms()){
            clearButton.setEnabled(true);
            clearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blueDrawer));
        }
        else{
            clearButton.setEnabled(false);
            clearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
        }


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alarmsOn) {
                    MyApplication.firebaseAnalytics("settings_page", "Setting Shows alarms", "disabled");
                    // After cancelling, the button is greyed out and disabled, and a short
                    // snackbar confirms it.
                    cancelAllAlarms();
                    clearButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                    clearButton.setEnabled(false);
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getResources().getString(R.string.alarms_cleared),
                                Snackbar.LENGTH_SHORT)
                                .show();
                }
            }
        });

        return view;
    }

    /**
     * Maps the tapped label to a position; any other id leaves the position as it was, and
     * setupView runs either way.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == smallTextView.getId()) {
                currentPosition = 0;
            } else if (v.getId() == mediumTextView.getId()) {
                currentPosition = 1;
            } else if (v.getId() == largeFontTextView.getId()) {
                currentPosition = 2;
            }

            setupView();

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The font choice is persisted only here, on every pause. By then setupView has set
        // currentTag to one of the three names.
        saveConfigurations(currentTag);
        isActive = false;
    }


    /**
     * Cancels each alarm in setAlarms through AppAlarm, removes the stored list, and then notifies
     * ClearAlarmsController's observers.
     */
    private void cancelAllAlarms() {
        AppAlarm appAlarm = new AppAlarm(getActivity());
        appAlarm.cancelAllAlarms(setAlarms);
        sharedPreferences.edit().remove("setAlarms").apply();
        ClearAlarmsController.getInstance().notifyObservers();
    }

    /**
     * Returns true only when "setAlarms" exists and parses to a non-empty list; alarmsOn is set to
     * the same result. For example a stored "[]" yields false and resets setAlarms to a new empty
     * list.
     */
    private boolean checkAlarms(){
        Gson gson = new Gson();
        String jsonArray = sharedPreferences.getString("setAlarms", null);

        if (jsonArray == null) {
            setAlarms = new ArrayList<>();
            this.alarmsOn = false;
            return false;
        } else {
            java.lang.reflect.Type type = new TypeToken<ArrayList<Schedule>>(){}.getType();
            setAlarms = gson.fromJson(jsonArray, type);

            if (setAlarms.isEmpty()) {
                setAlarms = new ArrayList<>();
                this.alarmsOn = false;
                return false;
            }
            else{
                this.alarmsOn = true;
                return true;
            }

        }
    }

    /**
     * The chosen label turns white and the other two gray, while the label sizes stay fixed at 12,
     * 14 and 16. currentTag and the sample size follow the position, and a position outside 0 to 2
     * changes only the sample's color.
     */
    private void setupView() {
        switch (currentPosition) {
            case 0:
                smallTextView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                mediumTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                largeFontTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                smallTextView.setTextSize(12);
                largeFontTextView.setTextSize(16);
                mediumTextView.setTextSize(14);
                currentTag = "Small";
                textSample.setTextSize(12);
                break;
            case 1:
                mediumTextView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                smallTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                largeFontTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                mediumTextView.setTextSize(14);
                largeFontTextView.setTextSize(16);
                smallTextView.setTextSize(12);
                currentTag = "Medium";
                textSample.setTextSize(14);
                break;
            case 2:
                largeFontTextView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                mediumTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                smallTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_34_op));
                largeFontTextView.setTextSize(16);
                smallTextView.setTextSize(12);
                mediumTextView.setTextSize(14);
                currentTag = "Large";
                textSample.setTextSize(16);
                break;
        }
        textSample.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    /**
     * Stores the tag under "CONFIGURATIONS", records an analytics event, and sets the global text
     * size. For example "Small" gives 12. Any other tag sets 14 and records no event.
     */
    private void saveConfigurations(String tag) {
        sharedPreferences.edit().putString("CONFIGURATIONS", tag).apply();
        switch (tag) {
            case "Small":
                MyApplication.firebaseAnalytics("settings_page", "font_size_selected", "font_size_small");
                MyApplication.CURRENT_TEXT_SIZE = 12;
                break;
            case "Medium":
                MyApplication.firebaseAnalytics("settings_page", "font_size_selected", "font_size_medium");
                MyApplication.CURRENT_TEXT_SIZE = 14;
                break;
            case "Large":
                MyApplication.firebaseAnalytics("settings_page", "font_size_selected", "font_size_large");
                MyApplication.CURRENT_TEXT_SIZE = 16;
                break;
            default:
                MyApplication.CURRENT_TEXT_SIZE = 14;
                break;
        }
    }

    /**
     * Deletes the Firebase instance ID off the main thread; an IOException is only logged.
     */
    private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                Log.d("Delete token", "Exception deleting token", e);
            }

            return null;
        }
    }

}

package org.belsarix.nilefm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.belsarix.nilefm.Services.StreamingService;
import org.belsarix.nilefm.Utils.MiniPlayer;
import org.belsarix.nilefm.Views.ScheduleFragment;
import org.belsarix.nilefm.Views.SettingsFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers that drive the app as its host does: the looper and its clock move on while the
 * stand-in server answers on its own threads.
 */
final class AppRun {
    private static ServiceController<StreamingService> streaming;
    /** The MainActivity that start() opened, for its host's lifecycle steps. */
    static ActivityController<MainActivity> mainActivity;

    private AppRun() {
    }

    /**
     * The host's part for StreamingService: Android creates the service, binds it and hands each
     * start intent to onStartCommand; Robolectric leaves that to the test.
     */
    static StreamingService streamingService() {
        Application application = RuntimeEnvironment.getApplication();
        if (streaming == null || streaming.get().getApplication() != application) {
            streaming = Robolectric.buildService(StreamingService.class).create();
            shadowOf(application).setComponentNameAndServiceForBindService(
                    new ComponentName(application, StreamingService.class), streaming.get().onBind(null));
        }
        Intent started;
        while ((started = shadowOf(application).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(StreamingService.class.getName())) {
                streaming.withIntent(started).startCommand(0, 0);
            }
        }
        return streaming.get();
    }

    /** The armed alarms whose intent goes to the receiver. */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        AlarmManager manager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && receiver.getName().equals(intent.getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** The first armed alarm whose intent goes to the receiver, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(receiver);
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /** Idles the main looper in steps of 100 ms of its clock until the condition holds. */
    static void until(BooleanSupplier condition, String what) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (streaming != null) {
                streamingService();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What a new process starts with: Robolectric keeps the app's statics from an earlier test of
     * the same class, so those that outlive an activity are set back.
     */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(MainActivity.class, "activeFragment", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "currentSong", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "currentShow", null);
        MainActivity.isTablet = false;
        ReflectionHelpers.setStaticField(StreamingService.class, "player", null);
        ReflectionHelpers.setStaticField(MiniPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(MiniPlayer.class, "mediaToken", null);
        ReflectionHelpers.setStaticField(MiniPlayer.class, "muted", false);
        ReflectionHelpers.setStaticField(MiniPlayer.class, "alarmSet", false);
        ReflectionHelpers.setStaticField(ScheduleFragment.class, "selectedDay", 0);
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        SettingsFragment.isActive = false;
    }

    /** The row at an adapter position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null, "row " + position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the launcher, SplashScreen, to its end and starts the MainActivity it hands on to. */
    static MainActivity start() {
        freshProcess();
        stubserver.StubServer.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, "the splash to hand on");
        streamingService();
        mainActivity = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = mainActivity.get();
        streamingService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }
}

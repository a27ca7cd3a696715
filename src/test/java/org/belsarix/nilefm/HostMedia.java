/*
 * Provides Robolectric shadows for the media parts the radio tests need. HostSession replaces a
 * MediaSession token's binder with a proxy. Controller calls then reach the session's own callback
 * stub, and setMetadata pushes to every controller callback registered through that proxy.
 * RealTimeAudioTrack limits the reported playback head to what the uptime clock allows since
 * play(). RealController declares no @Implementation methods, so MediaController's own code runs
 * against the proxied token. None of these applies unless a test lists it in @Config.
 */
package org.belsarix.nilefm;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's media parts that Robolectric lacks, for the tests that play the radio: register them
 * with @Config(shadows = {HostMedia.HostSession.class, HostMedia.RealController.class,
 * HostMedia.RealTimeAudioTrack.class}).
 */
final class HostMedia {
    private HostMedia() {
    }

    /**
     * The host's media session service, which Robolectric lacks: a controller's transport controls
     * and commands reach its session's callback, the session's metadata reaches its controllers.
     */
    @Implements(MediaSession.class)
    public static class HostSession {
        @RealObject
        private MediaSession session;
        /**
         * Copy-on-write, so setMetadata can go over the listeners while a controller registers or
         * unregisters, with no ConcurrentModificationException.
         */
        private final List<ISessionControllerCallback> listeners = new CopyOnWriteArrayList<>();
        /**
         * The last metadata set, returned to controllers by getMetadata; null until the first
         * setMetadata.
         */
        private MediaMetadata metadata;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
            // Runs MediaSession's real constructor through @Direct. The callback stub and the
            // token read below exist only after it.
            reflector(SessionConstructor.class, session).__constructor__(context, tag, sessionInfo);
            // The session's callback binder stub; calling it is how the commands below reach the
            // session's registered Callback.
            ISessionCallback callback = ReflectionHelpers.getField(session, "mCbStub");
            int pid = Process.myPid();
            int uid = Process.myUid();
            MediaSession.Token token = session.getSessionToken();
            // Kept so that methods the proxy does not handle fall through to Robolectric's binder.
            ISessionController robolectric = token.getBinder();
            // Every controller built from this token after this point talks to the proxy instead
            // of Robolectric's binder.
            ReflectionHelpers.setField(token, "mBinder", Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                    new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    // registerCallback gets the callback as its second argument,
                    // unregisterCallback as its first.
                    case "registerCallback": listeners.add((ISessionControllerCallback) args[1]); break;
                    case "unregisterCallback": listeners.remove(args[0]); break;
                    case "getMetadata": return metadata;
                    // The first argument is the calling package; this process's pid and uid are
                    // passed as the caller's.
                    case "sendCommand": callback.onCommand((String) args[0], pid, uid, (String) args[1], (Bundle) args[2], (ResultReceiver) args[3]); break;
                    case "play": callback.onPlay((String) args[0], pid, uid); break;
                    case "stop": callback.onStop((String) args[0], pid, uid); break;
                    default: return method.invoke(robolectric, args);
                }
                // Handled calls that return nothing answer null.
                return null;
            }));
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) throws RemoteException {
            this.metadata = metadata;
            // Delivers the new metadata to each registered controller callback.
            for (ISessionControllerCallback listener : listeners) listener.onMetadataChanged(metadata);
        }
    }

    @ForType(MediaSession.class)
    interface SessionConstructor {
        @Direct
        void __constructor__(Context context, String tag, Bundle sessionInfo);
    }

    /** An audio output playing its frames at their rate on the host's clock, not all at once. */
    @Implements(AudioTrack.class)
    public static class RealTimeAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        /**
         * Negative until play(), so the head reads 0 before playback starts.
         */
        private long playingSince = -1;

        @Override @Implementation
        protected int getPlaybackHeadPosition() {
            // Frames due = elapsed ms × sample rate / 1000, multiplied before dividing so the
            // milliseconds are not truncated. For example, 500 ms at 44100 Hz gives 22050. The
            // result never passes the frames the superclass counts as written.
            long played = playingSince < 0 ? 0 : (SystemClock.uptimeMillis() - playingSince) * track.getSampleRate() / 1000;
            return (int) Math.min(super.getPlaybackHeadPosition(), played);
        }

        @Override @Implementation
        protected void play() {
            super.play();
            // Each play() restarts the count from zero.
            playingSince = SystemClock.uptimeMillis();
        }
    }

    /** MediaController's own code, talking to its session through the host above. */
    @Implements(MediaController.class)
    public static class RealController {
    }
}

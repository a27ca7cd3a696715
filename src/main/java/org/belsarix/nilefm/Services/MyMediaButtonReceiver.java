package org.belsarix.nilefm.Services;

import androidx.media.session.MediaButtonReceiver;

/**
 * The media session's media-button receiver. It forwards hardware media buttons to the service that
 * handles android.intent.action.MEDIA_BUTTON (StreamingService), where handleIntent, inherited
 * from MediaButtonReceiver, passes them to the session's callback.
 */
public class MyMediaButtonReceiver extends MediaButtonReceiver {
}

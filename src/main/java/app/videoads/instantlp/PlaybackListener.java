/*
 * Declares the callbacks that a video ad player receives: Android lifecycle steps, playback state,
 * buffering percent, errors, configuration and window focus changes, plus a mute setter.
 */
package app.videoads.instantlp;

import android.content.res.Configuration;
import android.os.Bundle;

public interface PlaybackListener {
    void onCreate(Bundle savedInstanceState);
    void onResume();
    void onPause();
    void onDestroy();
    void onPlaybackStateChanged(int state);
    void onBufferingProgress(int percent);
    void onError(Exception error);
    void onConfigurationChanged(Configuration newConfig);
    void onWindowFocusChanged(boolean hasFocus);
    void setMuted(boolean muted);
}

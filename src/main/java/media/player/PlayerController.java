/*
 * Wraps a Media3 ExoPlayer that plays one progressive media URL and keeps its state in fields that
 * outside code polls. Callers set a URL with setMediaUrl and call loadMedia, then attach a surface
 * and drive play, pause, seek and mute; these actions report numeric command codes to the
 * PlayerCallback. The controller registers itself as the player's listener, so the state and
 * playWhenReady fields follow the player's events, while the position is refreshed only when
 * updatePosition is called. After release the player is null and most actions return without
 * effect.
 */
package media.player;

import ad.view.controls.VideoTextureView;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import jp.co.weltalin.android.videoads.util.VideoAdsDefaults;

public class PlayerController implements Player.Listener {

    private Context context = null;
    private ExoPlayer player = null;

    private Surface surface = null;
    private VideoTextureView adTracker = null;

    private String userAgent = VideoAdsDefaults.UA_PUBLIC;
    private PlayerCallback callback = null;
    private Uri mediaUri = null;

    /**
     * neverPlayed suppresses the command for the first play(). preparing masks the state as 0 from
     * loadMedia until a non-idle state arrives.
     */
    private boolean neverPlayed = true;
    private boolean muted = true;
    private boolean preparing = false;
    private int playbackState = Player.STATE_IDLE;
    private boolean playWhenReady = false;
    private int currentPosition = 0;

    // MARK: - Constructor / Destructor

    public PlayerController(Context context, String userAgent) throws IllegalArgumentException {
        if (TextUtils.isEmpty(userAgent)) {
            throw new IllegalArgumentException("UserAgent is empty.");
        }

        this.context = context;
        this.userAgent = userAgent;
        this.player = new ExoPlayer.Builder(context).build();
        // muted starts true, so a new player is silent until unmute is called.
        this.player.setVolume(this.muted ? 0f : 1f);

        player.addListener(this);
    }

    // MARK: - Accessors

    @OptIn(markerClass = UnstableApi.class)
    public void loadMedia() {
        if (this.context == null || this.player == null || this.mediaUri == null || TextUtils.isEmpty(this.userAgent)) {
            return;
        }

        preparing = true;
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                // The false argument disallows cross-protocol redirects, and each created source
                // sends the stored user agent.
                return new DefaultDataSource(context, userAgent, false);
            }
        };

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mediaUri));
        this.player.setMediaSource(videoSource);
        this.player.prepare();
    }

    /**
     * 現在位置を int にはめて返す
     */
    private int toIntPosition(long src) throws NumberFormatException {
        // Converts through a decimal string, so a position beyond the int range throws
        // NumberFormatException instead of wrapping.
        return Integer.valueOf(Long.toString(src));
    }

    public int getProgressPercent(int duration) throws NullPointerException {
        if (this.player == null) {
            return -1;
        }

        if (duration < 0 || currentPosition < 0) {
            return -1;
        }

        // Example: position 1500 and duration 6000 give 25. A duration of 0 yields 100 for a
        // positive position (infinity casts to Integer.MAX_VALUE) and 0 for position 0 (NaN casts
        // to 0).
        int percentage = (int) (currentPosition / (double) duration * 100);

        if (percentage < 0) {
            return -1;
        }

        return Math.min(percentage, 100);
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }
    public int getPlaybackState() {
        if (this.player == null) {
            // Also stores the result, so playbackState reads -1 afterwards. preparing is false
            // after release, so this gives -1.
            return this.playbackState = this.normalizeState(-1);
        }
        return this.normalizeState(this.playbackState);
    }

    // ExoPlayer固有のステートをAVPlayer相当の以下のステートに変換する
    /**
     * - `-1` unknown, also implies player got released
     * - `0`  unknown, but loading
     * - `1`  STATE_IDLE
     * - `2`  STATE_BUFFERING
     * - `3`  STATE_READY
     * - `4`  STATE_ENDED
     */
    private int normalizeState(int src) {
        // preparing takes priority over any stored state.
        if (preparing) {
            return 0;
        }

        switch (src) {
            case Player.STATE_IDLE:
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
            case Player.STATE_ENDED:
                return src;
            default:
                return -1;
        }
    }

    public Surface getSurface() {
        return this.surface;
    }

    public VideoTextureView getAdTracker() {
        return adTracker;
    }

    public Uri getUri() {
        return this.mediaUri;
    }

    public boolean isPlayWhenReady() {
        return this.playWhenReady;
    }
    public boolean isMuted() {
        return this.muted;
    }

    public boolean isEnded() {
        return this.player != null && this.playbackState == Player.STATE_ENDED;
    }

    // MARK: - Actions

    public void setSurface(Surface surface) {
        if (this.player == null || surface == null) {
            return;
        }
        this.surface = surface;
        this.player.setVideoSurface(surface);
    }

    public void setAdTracker(VideoTextureView adTracker) {
        this.adTracker = adTracker;
    }

    public void play() {
        // When play-when-ready is already set, nothing changes and no command is sent.
        if (this.player == null || this.player.getPlayWhenReady()) {
            return;
        }

        this.player.setPlayWhenReady(true);
        // Command 2 is sent for every play after the first one, never for the first.
        if (this.callback != null && !this.neverPlayed) {
            this.callback.onCommand(2);
        }
        this.neverPlayed = false;
    }

    public void pause() {
        if (this.player == null || !this.player.getPlayWhenReady()) {
            return;
        }

        this.player.setPlayWhenReady(false);
        // Command 1 is only reported when the player was ready. Pausing while buffering or idle
        // stays silent.
        if (this.callback != null && this.player.getPlaybackState() == Player.STATE_READY) {
            this.callback.onCommand(1);
        }
    }

    public void stop() {
        if (this.player == null) {
            return;
        }

        this.player.stop();
    }

    public void seekTo(int msec) {
        if (this.player == null) {
            return;
        }
        this.player.seekTo(msec);
    }

    public void mute() {
        if (this.player == null) {
            return;
        }

        this.player.setVolume(0f);
        this.muted = true;
        if (this.callback != null) {
            // Command 5 is reported on every call, even when already muted.
            this.callback.onCommand(5);
        }
    }

    public void unmute() {
        if (this.player == null) {
            return;
        }
        this.player.setVolume(1f);
        this.muted = false;
        if (this.callback != null) {
            this.callback.onCommand(4);
        }
    }

    @MainThread
    public void updatePosition() {
        if (this.player == null) {
            return;
        }
        // Reads the player's long position and must run on the main thread, per the annotation.
        this.currentPosition = toIntPosition(player.getCurrentPosition());
    }

    public void release() {
        // Clearing the callback first keeps it from receiving any further events.
        this.setCallback(null);
        if (this.player != null) {
            this.player.release();
        }
        // With player null, loadMedia and the actions become no-ops, so this instance cannot be
        // reused.
        this.player = null;
        this.preparing = false;
        this.currentPosition = 0;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {

        // Only leaving idle ends the preparing phase, so the first buffering or ready event after
        // loadMedia clears it.
        if (playbackState != Player.STATE_IDLE) {
            preparing = false;
        }

        // Stored even without a callback, so getPlaybackState and isEnded stay current.
        this.playbackState = playbackState;
        if (this.callback == null) {
            return;
        }
        this.callback.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        if (this.callback == null) {
            return;
        }
        this.callback.onError(error);
    }

    public void setMediaUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        // An empty or null string keeps the previous URI.
        this.mediaUri = Uri.parse(urlString);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }
}

/*
 * Reports changes to the music stream volume, converted to a float by a VolumeCalculator, to a
 * VolumeListener. register reads and reports the current value at once, then listens for system
 * settings changes. Each change is re-read, and the listener is told only when the converted value
 * differs from the last one reported. The Handler passed in decides which thread onChange runs on.
 * unregister stops the updates.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    private final Context context;
    private final AudioManager audioManager;
    private final VolumeCalculator volumeCalculator;
    private final VolumeListener listener;

    /**
     * The last value reported to the listener; it is compared against each new reading to filter
     * out unrelated settings changes.
     */
    private float currentVolume;

    public VolumeObserver(final Handler handler,
                          final Context context,
                          final VolumeCalculator volumeCalculator,
                          final VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = volumeCalculator;
        this.listener = listener;
    }

    /**
     * Passes the raw current and maximum music-stream levels to the calculator, which decides the
     * scale of the result.
     */
    private float readVolume() {
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeCalculator.calculate(currentVolume, maxVolume);
    }

    private boolean isVolumeChanged(final float calculatedVolume) {
        // An exact float comparison: any change in the computed value, however small, counts as a
        // change.
        return calculatedVolume != currentVolume;
    }

    private void notifyVolumeChanged() {
        listener.onVolumeChanged(currentVolume);
    }

    /**
     * The value is read and reported before registering, so the listener always has a starting
     * value even if no setting changes afterwards.
     */
    public void register() {
        currentVolume = readVolume();
        notifyVolumeChanged();
        // Passing true also reports changes on URIs below the system settings URI, which is why
        // onChange must filter by comparing volumes.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * Runs for any system settings change, volume or not. The listener is notified only when the
     * computed volume differs from currentVolume, and that field is updated before notifying.
     */
    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);

        final float calculatedVolume = readVolume();
        if (!isVolumeChanged(calculatedVolume)) {
            return;
        }

        currentVolume = calculatedVolume;
        notifyVolumeChanged();
    }
}

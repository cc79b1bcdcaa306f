/*
 * Callback interface that is handed a volume value as a float.
 */
package app.volume;

public interface VolumeListener {
    void onVolumeChanged(float volume);
}

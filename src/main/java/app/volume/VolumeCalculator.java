package app.volume;

/**
 * Turns a stream volume and its maximum into the volume value that listeners receive.
 */
public interface VolumeCalculator {
    float calculate(int currentVolume, int maxVolume);
}

/*
 * Receives command codes, playback state changes and errors from a player.
 */
package media.player;

public interface PlayerCallback {

    void onCommand(int event);

    void onPlaybackStateChanged(int state);

    void onError(Exception error);
}

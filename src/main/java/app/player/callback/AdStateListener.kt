package app.player.callback

/**
 * Hears of the ad playback of a player. The player takes it at construction; no ad event is
 * passed on to it yet.
 */
interface AdStateListener

package app.player.listener

/**
 * The common parent of the player view listeners; it declares no callbacks of its own.
 */
interface BaseViewListener

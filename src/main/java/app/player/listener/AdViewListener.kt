/*
 * Marks ad view listeners; it adds nothing to BaseViewListener.
 */
package app.player.listener

interface AdViewListener : BaseViewListener

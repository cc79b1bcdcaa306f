/*
 * Pairs a player controller view with a way to dismiss it.
 */
package app.player

interface ControllerHost {
  fun dismiss()

  val controller: PlayerControllerView
}

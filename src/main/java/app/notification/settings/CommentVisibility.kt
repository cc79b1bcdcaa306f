/*
 * Declares reading and saving one Boolean flag for whether comments are visible.
 */
package app.notification.settings

interface CommentVisibility {

  val isVisible: Boolean

  fun save(isVisible: Boolean)
}

/*
 * Declares a repository with the same Boolean read and save members as CommentVisibility.
 */
package app.notification.settings

interface CommentVisibilityRepository {

  val isVisible: Boolean

  fun save(isVisible: Boolean)
}

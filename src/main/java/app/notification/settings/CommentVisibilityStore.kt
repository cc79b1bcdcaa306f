/*
 * Implements CommentVisibility by forwarding both the read and the save to a
 * CommentVisibilityRepository, which defaults to app.settings.CommentVisibilityStore.
 */
package app.notification.settings

class CommentVisibilityStore(
    private val repository: CommentVisibilityRepository = app.settings.CommentVisibilityStore(),
) : CommentVisibility {

  override val isVisible: Boolean
    get() = repository.isVisible

  override fun save(isVisible: Boolean) {
    repository.save(isVisible)
  }
}

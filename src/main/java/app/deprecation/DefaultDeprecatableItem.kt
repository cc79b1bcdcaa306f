/*
 * Makes isHidden follow defaultHidden, which stays false unless a subclass overrides it.
 */
package app.deprecation

internal abstract class DefaultDeprecatableItem : DeprecatableItem() {
    override val isHidden: Boolean
        get() = defaultHidden
    open val defaultHidden: Boolean
        get() = false
}

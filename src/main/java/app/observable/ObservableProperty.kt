package app.observable

import kotlin.reflect.KProperty

/**
 * Implements the core logic of a property delegate for a read/write property that calls callback
 * functions when changing its value.
 *
 * @param <V> the type of property value.
 * @param initialValue the initial value of the property.
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {

  /**
   * One value per delegate instance. thisRef is ignored, so objects sharing this delegate share
   * the value.
   */
  private var value = initialValue

  /**
   * The callback which is called before a change to the property value is attempted. The value of
   * the property has not changed yet, when this callback is invoked. If the callback returns true
   * the value of the property is being set to the new value, and if the callback returns false the
   * new value is discarded and the property remains its old value. This method is useful for
   * implementing veto (rejection-based) notification method.
   *
   * @param property the metadata for the property.
   * @param oldValue the property value before the change.
   * @param newValue the new value to be assigned to the property.
   * @return `true` if the new value should be assigned to the property, or `false` if the
   *     new value should be discarded.
   * @see afterChange
   */
  protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

  /**
   * The callback which is called after the change of the property is made. The value of the
   * property has already been changed when this callback is invoked.
   *
   * @param property the metadata for the property.
   * @param oldValue the property value before the change.
   * @param newValue the new value of the property.
   * @see beforeChange
   */
  protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
    // no-op by default
  }

  /**
   * Returns the value of the property.
   *
   * @param thisRef the object for which the value is requested.
   * @param property the metadata for the property.
   * @return the property value.
   */
  override operator fun getValue(thisRef: Any?, property: KProperty<*>): V {
    return value
  }

  /**
   * Sets the value of the property.
   *
   * @param thisRef the object for which the value is requested.
   * @param property the metadata for the property.
   * @param value the new value of the property.
   */
  override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
    val oldValue = this.value
    // A veto returns before the assignment, so afterChange never runs for a rejected value.
    if (!beforeChange(property, oldValue, value)) {
      return
    }
    // Assigns even when value equals oldValue, so both callbacks still run for same-value writes.
    this.value = value
    // oldValue was captured before the assignment, so afterChange receives both the previous and
    // the new state.
    afterChange(property, oldValue, value)
  }

  override fun toString(): String {
    // Embeds the current value through its own toString.
    return "ObservableProperty(value=$value)"
  }
}

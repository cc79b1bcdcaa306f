package app.observable

import kotlin.reflect.KProperty

/**
 * An interface to define a read-only delegated property.
 *
 * @param <T> the type of class or interface which declares the delegated property.
 * @param <V> the type of the property value.
 */
interface ReadOnlyProperty<in T, out V> {

  /**
   * Returns the value of the delegated property.
   *
   * @param thisRef the object for which the value is requested.
   * @param property the metadata for the property.
   * @return the property value.
   */
  operator fun getValue(thisRef: T, property: KProperty<*>): V
}

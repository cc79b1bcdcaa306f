package app.observable

import kotlin.reflect.KProperty

/**
 * An interface to define a read-write delegated property.
 *
 * @param <T> the type of class or interface which declares the delegated property.
 * @param <V> the type of the property value.
 */
interface ReadWriteProperty<in T, V> : ReadOnlyProperty<T, V> {
  /**
   * Returns the value of the delegated property.
   *
   * @param thisRef the object for which the value is requested.
   * @param property the metadata for the property.
   * @return the property value.
   */
  public override operator fun getValue(thisRef: T, property: KProperty<*>): V

  /**
   * Sets the value of the delegated property.
   *
   * @param thisRef the object for which the value is requested.
   * @param property the metadata for the property.
   * @param value the value to set.
   */
  operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}

/*
 * Holds one shared anonymous subclass instance, parameterized with DefaultDeprecatableItem.
 */
package app.deprecation

import kotlin.reflect.jvm.internal.impl.descriptors.a_2

internal val type = object : a_2.a_3<DefaultDeprecatableItem>() {}

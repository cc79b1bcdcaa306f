/*
 * Lets an implementer report its KotlinType from Kotlin reflection internals.
 */
package typing;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface HasType {
    KotlinType getType();
}

/*
 * Supplies the module class list, which is always empty and immutable.
 */
package app.cache;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class DefaultModuleRegistry {

    @NonNull
    public static List<Class<?>> getModuleClasses() {
        return Collections.emptyList();
    }

}

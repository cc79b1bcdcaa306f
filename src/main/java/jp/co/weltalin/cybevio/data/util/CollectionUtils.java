/*
 * Case-insensitive lookup that returns the stored element in its own casing: finding "aBC" in
 * ["Abc"] gives "Abc". A null collection or null search value yields null, so containsIgnoreCase
 * is then false.
 */
package jp.co.weltalin.cybevio.data.util;

import androidx.annotation.Nullable;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean containsIgnoreCase(Collection<String> collection, String object) {
        return findIgnoreCase(collection, object) != null;
    }

    @Nullable
    public static String findIgnoreCase(Collection<String> collection, String object) {
        if (collection != null && object != null) {
            for (String item : collection) {
                if (object.equalsIgnoreCase(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}

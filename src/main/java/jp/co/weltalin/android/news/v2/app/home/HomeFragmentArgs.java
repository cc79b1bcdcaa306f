/*
 * Holds the home screen's navigation argument. fromBundle reads it from a Bundle into a private
 * map, and the getter, equality and hashing all read that map. The only argument is "category",
 * which falls back to "top" when the bundle lacks the key.
 */
package jp.co.weltalin.android.news.v2.app.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

public class HomeFragmentArgs implements NavArgs {
    @SuppressWarnings("PMD.UnnecessaryFullyQualifiedName")
    private final java.util.HashMap arguments = new java.util.HashMap();

    @SuppressWarnings("PMD.UnnecessaryFullyQualifiedName")
    private HomeFragmentArgs() {
    }

    @SuppressWarnings({"unchecked", "PMD.UnnecessaryFullyQualifiedName"})
    public static @NonNull HomeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        HomeFragmentArgs __result = new HomeFragmentArgs();
        bundle.setClassLoader(HomeFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("category")) {
            String category;
            // A key that is present with a null value is stored as null, so getCategory can return
            // null even though the default is "top".
            category = bundle.getString("category");
            __result.arguments.put("category", category);
        } else {
            __result.arguments.put("category", "top");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public @Nullable String getCategory() {
        return (String) arguments.get("category");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        HomeFragmentArgs that = (HomeFragmentArgs) object;
        // Instances built by fromBundle always hold the key, so this check passes and the result
        // rests on the category strings alone.
        if (arguments.containsKey("category") != that.arguments.containsKey("category")) {
            return false;
        }
        return getCategory() != null ? getCategory().equals(that.getCategory()) : that.getCategory() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The hash is 31 plus the category's hash, or just 31 when the category is null.
        result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HomeFragmentArgs{"
            + "category=" + getCategory()
            + "}";
    }
}

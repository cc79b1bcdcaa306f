/*
 * Describes a named field together with annotation instances keyed by their annotation type, and
 * the encoder contexts in this package take it as a field name. of(name) makes a descriptor with
 * no properties. builder(name) collects annotations through addProperty, and build() then freezes
 * them into an unmodifiable copy. Equality and the hash combine the name with the property map, so
 * two descriptors with the same name but different annotations are not equal.
 */
package app.encoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Object> properties;

    public static final class Builder {
        /**
         * Stays null until the first addProperty call, so a build with no properties uses the
         * shared empty map.
         */
        private Map<Class<?>, Object> properties = null;
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            Map<Class<?>, Object> map;
            if (this.properties == null) {
                map = Collections.emptyMap();
            } else {
                // Copying before wrapping means later addProperty calls on the same builder do not
                // change descriptors that were already built.
                map = Collections.unmodifiableMap(new HashMap(this.properties));
            }
            return new FieldDescriptor(this.name, map);
        }

        @NonNull
        public <T extends Annotation> Builder addProperty(@NonNull T property) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }
            // Entries are keyed by annotation type, so adding a second annotation of the same type
            // replaces the first.
            this.properties.put(property.annotationType(), property);
            return this;
        }
    }

    @NonNull
    public static Builder builder(@NonNull String name) {
        return new Builder(name);
    }

    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @Nullable
    public <T extends Annotation> T getProperty(@NonNull Class<T> type) {
        // Returns null when no annotation of that type was added. The unchecked cast holds because
        // addProperty stores each annotation under its own annotationType.
        return (T) this.properties.get(type);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        if (!this.name.equals(fieldDescriptor.name) || !this.properties.equals(fieldDescriptor.properties)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Mixes the name hash and the map hash with the multiplier 31, which keeps it consistent
        // with equals comparing both.
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    @NonNull
    public String toString() {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}

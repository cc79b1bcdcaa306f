/*
 * Contract for adding named values while encoding. Each add returns the context, so calls can be
 * chained. Fields are named by a FieldDescriptor, and deprecated overloads take a bare string name
 * instead. Int, long and boolean values have their own overloads, and any other value, including
 * null, goes through the Object overload.
 */
package app.encoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ValueEncoderContext {
    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, int value) throws IOException;

    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, long value) throws IOException;

    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, boolean value) throws IOException;

    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, @Nullable Object value) throws IOException;

    @Deprecated
    @NonNull
    ValueEncoderContext add(@NonNull String name, int value) throws IOException;

    @Deprecated
    @NonNull
    ValueEncoderContext add(@NonNull String name, @Nullable Object value) throws IOException;
}

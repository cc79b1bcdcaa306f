package app.encoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Each add returns a context so calls can be chained. The name-string overloads are deprecated in
 * favour of the FieldDescriptor ones.
 */
public interface ValueEncoderContext {
    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, int i) throws IOException;

    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, long j) throws IOException;

    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, boolean z) throws IOException;

    @NonNull
    ValueEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, @Nullable Object obj) throws IOException;

    @Deprecated
    @NonNull
    ValueEncoderContext add(@NonNull String str, int i) throws IOException;

    @Deprecated
    @NonNull
    ValueEncoderContext add(@NonNull String str, @Nullable Object obj) throws IOException;
}

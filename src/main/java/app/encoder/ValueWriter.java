/*
 * Contract for writing a single string, which may be null, or a boolean, returning the writer so
 * calls can be chained.
 */
package app.encoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ValueWriter {
    @NonNull
    ValueWriter value(@Nullable String value) throws IOException;

    @NonNull
    ValueWriter value(boolean value) throws IOException;
}

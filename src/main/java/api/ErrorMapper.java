package api;

import android.content.Context;

import retrofit2.Call;

/** {@link ApiErrors} under the name that some clients use. */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static int map(Context context, Call<?> call, Throwable t) {
        return ApiErrors.fromFailure(context, call, t);
    }
}

package api;

import android.content.Context;

import retrofit2.Call;

/** {@link ApiErrors} under the name that some clients use. */
public final class ArticleData {

    private ArticleData() {
    }

    public static int toErrorCode(Context context, Call<?> call, Throwable t) {
        return ApiErrors.fromFailure(context, call, t);
    }
}

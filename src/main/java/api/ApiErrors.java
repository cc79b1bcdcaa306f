package api;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jp.co.weltalin.android.news.libs.tools.Network;
import retrofit2.Call;

/**
 * The error code that a {@link ResultCallback} gets for a request that failed without a response:
 * -4 timeout; -2 not connected (-11 in airplane mode); -3 another I/O failure; -10 anything else.
 */
public final class ApiErrors {

    private ApiErrors() {
    }

    public static int fromFailure(Context context, Call<?> call, Throwable t) {
        // SocketTimeoutException and UnknownHostException are IOExceptions, so they are tested
        // first.
        if (t instanceof SocketTimeoutException) {
            return -4;
        } else if (t instanceof UnknownHostException) {
            if (context != null && !Network.isConnected(context)) {
                return Network.isAirplaneMode(context) ? -11 : -2;
            }
            return -10;
        } else if (t instanceof IOException) {
            return -3;
        }
        return -10;
    }
}

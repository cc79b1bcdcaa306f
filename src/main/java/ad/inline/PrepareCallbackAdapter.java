/*
 * Passes a successful prepare straight to the LoadListener; an error message becomes a 1101 error,
 * which the owning ad handles and tears down before the listener hears of it.
 */
package ad.inline;

import app.runtime.SdkLogger;
import app.videoads.wrapper.VideoAdInfo;

class PrepareCallbackAdapter implements InlineVideoAd.PrepareListener {

    final InlineVideoAd owner;
    final InlineVideoAd.LoadListener listener;

    PrepareCallbackAdapter(InlineVideoAd inlineVideoAd, InlineVideoAd.LoadListener loadListener) {
        owner = inlineVideoAd;
        listener = loadListener;
    }

    @Override
    public void onError(String message) {

        String text = "Failed setup player on prepare. Message=" + message;
        VideoAdInfo error = owner.createError(1101, text);

        SdkLogger.error("YJVideoAdSDK", error.toString());
        owner.handleError(error);

        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}

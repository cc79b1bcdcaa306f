/*
 * Shows a video's thumbnail, or a placeholder that matches the theme when no thumbnail can be
 * shown, and records the outcome as a status code. setupThumbnailImage first uses a cached bitmap
 * on the ViewData if there is one. Otherwise it downloads from the ViewData's URL on a background
 * thread, applies the result on the main thread and caches it back onto the ViewData. Each path
 * that finishes reports through the optional callback. refreshTheme reads night mode again and
 * redraws the placeholder unless a thumbnail is showing.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.NetworkUtils;
import app.videoads.manager.ViewData;
import common.MainThreadRunner;

public class ThumbnailImageView extends ImageView {
    private ThumbnailCallback callback = null;

    private boolean darkTheme = false;
    private boolean loading = false;

    /**
     * 0 while a result is pending, 1 once a thumbnail shows, and 2 to 5 for the placeholder cases
     * marked below.
     */
    private int status = 0;

    private Context context;

    public ThumbnailImageView(Context context) {
        super(context);
        this.context = context;
        // Night mode is read from the uiMode bits of the configuration at construction;
        // refreshTheme reads it again later.
        darkTheme = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public ThumbnailImageView(Context context, boolean isDarkTheme) {
        super(context);
        this.context = context;
        darkTheme = isDarkTheme;
    }

    private void showPlaceholder() {
        if (darkTheme) {
            setImageResource(R.drawable.A);
        } else {
            setImageResource(R.drawable.z);
        }
    }

    public void showThumbnail(ViewData uiJsonData) {
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(containerLayoutParams);
        setScaleType(ScaleType.FIT_CENTER);
        // Black fills the space that FIT_CENTER leaves around an image whose aspect ratio differs
        // from the view's.
        setBackgroundColor(Color.BLACK);

        setVisibility(VISIBLE);
        setupThumbnailImage(uiJsonData);
    }

    public void refreshTheme() {
        darkTheme = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Any status other than 1 gets the placeholder, including 0 while a download runs; the
        // download's result then replaces it.
        if (status != 1) {
            showPlaceholder();
        }
    }

    public int getStatus() {
        return status;
    }


    public void setCallback(ThumbnailCallback callback) {
        this.callback = callback;
    }

    public interface ThumbnailCallback {
        void onThumbnailReady();
    }

    public void setupThumbnailImage(ViewData uiJsonData) {
        // Status is reset first, so getStatus reports 0 until one of the branches below sets a
        // result.
        status = 0;

        if (uiJsonData == null) {
            showPlaceholder();
            status = 4; // no model

            if (callback != null) {
                callback.onThumbnailReady();
            }
        } else {
            if (uiJsonData.getThumbnailBitmap() != null) {
                setImageBitmap(uiJsonData.getThumbnailBitmap());
                status = 1; // thumbnail loaded

                if (callback != null) {
                    callback.onThumbnailReady();
                }
            } else {
                final String url = uiJsonData.getThumbnailUrl();

                if (TextUtils.isEmpty(url)) {
                    showPlaceholder();
                    status = 2; // no url

                    if (callback != null) {
                        callback.onThumbnailReady();
                    }
                } else if (!NetworkUtils.isNetworkAvailable(context)) {
                    showPlaceholder();
                    status = 5; // no network

                    if (callback != null) {
                        callback.onThumbnailReady();
                    }
                } else if (!loading) {
                    loading = true;

                    // download in the background, then apply the result on the main thread
                    MainThreadRunner.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            java.io.InputStream in = null;
                            Bitmap bitmap = null;

                            try {
                                in = new java.net.URL(url).openStream();
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The inner Runnable can capture only a final local, so the result is
                            // copied into one here.
                            final Bitmap b = bitmap;

                            MainThreadRunner.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (b == null) {
                                        showPlaceholder();

                                        status = 3; // load failed
                                    } else {
                                        setImageBitmap(b);
                                        // Caching the bitmap on the model lets a later
                                        // setupThumbnailImage with the same ViewData take the
                                        // first branch without downloading again.
                                        uiJsonData.setThumbnailBitmap(b);

                                        status = 1; // thumbnail loaded
                                    }

                                    // The flag is cleared before the callback runs, so a callback
                                    // that calls setupThumbnailImage again can start a new
                                    // download.
                                    loading = false;

                                    if (callback != null) {
                                        callback.onThumbnailReady();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}

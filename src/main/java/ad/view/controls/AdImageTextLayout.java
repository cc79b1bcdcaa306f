/*
 * Lays out a bold text message beside an optional image loaded from a URL, then places the block
 * at the top of a RelativeLayout parent or above a sibling. setContent sizes the image and
 * stretches the text to the image's height. Given a URL, it starts a download whose decoded bitmap
 * is applied through MainThreadRunner.runOnMainThread. layoutTop or layoutAboveAnchor, the latter
 * also reached through setUiJsonData, then sets the block's placement and padding.
 */
package ad.view.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;
import ads.carousel.DimensionUtils;
import common.MainThreadRunner;

public class AdImageTextLayout extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;
    /**
     * Static, so every instance gives its image the same id; rules resolve among one layout's own
     * children, so the text still finds its own image.
     */
    private static final int imageViewId = IdGenerator.generateId();
    /**
     * Read by layoutAboveAnchor as the id of the sibling this block sits above; it is 0 until
     * setContent stores it.
     */
    private int position;

    public AdImageTextLayout(Context context) {
        super(context);
        imageView = new ImageView(getContext());
        textView = new TextView(getContext());
    }

    public void setContent(String message, final String imageUrl, final int imageWidth, final int imageHeight, int position) {
        this.position = position;

        imageView.setId(AdImageTextLayout.imageViewId);
        LayoutParams imageLayoutParams = LayoutParamsHelper.newWrapParams();
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The width and height arguments pass through DimensionUtils.dpToPx before becoming the
        // image's layout size.
        imageLayoutParams.width = DimensionUtils.dpToPx(getContext(), imageWidth);
        imageLayoutParams.height = DimensionUtils.dpToPx(getContext(), imageHeight);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        textView.setText(message);
        int textColor = getResources().getColor(R.color.e);
        textView.setTextColor(textColor);
        float textSize = getResources().getDimension(R.dimen.n0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        float textLineSpace = getResources().getDimension(R.dimen.o0);
        textView.setLineSpacing(textLineSpace, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(LayoutParamsHelper.newWrapParams());
        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Aligning to the image's top and bottom gives the text the image's height, within which
        // CENTER_VERTICAL gravity centers it.
        textLayoutParams.addRule(RelativeLayout.ALIGN_TOP, AdImageTextLayout.imageViewId);
        textLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, AdImageTextLayout.imageViewId);

        // With an empty or null URL the image is hidden, and the text gets no RIGHT_OF rule and
        // the image no margin.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(GONE);
        } else {
            MainThreadRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    Bitmap bitmap = null;
                    try {
                        is = new URL(imageUrl).openStream();
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed open or decode leaves bitmap null, so nothing is queued and the
                    // image view stays empty.
                    if (bitmap == null) return;
                    final Bitmap bitmap1 = bitmap;
                    // The bitmap reaches the view through MainThreadRunner.runOnMainThread, since
                    // Android views are changed on the main thread.
                    MainThreadRunner.runOnMainThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap1);
                        }
                    });
                }
            });
            // The margin is set without waiting for the download, so the gap beside the image
            // exists whether or not a bitmap arrives.
            final float imageMarginRight = getResources().getDimension(R.dimen.g1);
            imageLayoutParams.setMargins(0, 0, (int) imageMarginRight, 0);

            textLayoutParams.addRule(RelativeLayout.RIGHT_OF, AdImageTextLayout.imageViewId);
        }

        imageView.setLayoutParams(imageLayoutParams);
        this.addView(imageView);

        textView.setLayoutParams(textLayoutParams);
        this.addView(textView);
    }

    public void layoutTop() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(layoutParams);
        final int textPadding = (int) getResources().getDimension(R.dimen.h1);
        // Top padding adds R.dimen.o, the size AdIconLayout uses for its square, so 16px plus 40px
        // gives 56px and content starts below that square.
        final int paddingTop = textPadding + (int) getResources().getDimension(R.dimen.o);
        setPadding(textPadding, paddingTop, textPadding, textPadding);
    }

    public void layoutAboveAnchor() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, position);
        setLayoutParams(layoutParams);
        final int textPadding = (int) getResources().getDimension(R.dimen.h1);
        setPadding(textPadding, textPadding, textPadding, textPadding);
    }

    public void setUiJsonData(UiData uiJsonData) {
        this.layoutAboveAnchor();
    }
}

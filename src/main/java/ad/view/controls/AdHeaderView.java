/*
 * Builds a header with an icon, a title below it and, for most layouts, a subtitle below the
 * title, all centered horizontally. applyLayout chooses sizes and content from the variant.
 * Variant 2 sizes the icon from the g and f dimens, lets the title wrap and adds no subtitle.
 * Variants 0 and 1 choose between two subtitle strings. centerInParent makes the header full width
 * and centers it vertically in its parent; setUiJsonData does only that.
 */
package ad.view.controls;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;

/**
 * 広告タイトル・タイトルアイコン
 */
public class AdHeaderView extends RelativeLayout {
    /**
     * Both ids are static and shared by all instances; the title's and subtitle's BELOW rules
     * resolve them within this layout.
     */
    private static final int IMAGE_VIEW_ID = IdGenerator.generateId();
    private static final int TITLE_VIEW_ID = IdGenerator.generateId();

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    public AdHeaderView(Context context) {
        super(context);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        iconView.setId(IMAGE_VIEW_ID);
        titleView.setId(TITLE_VIEW_ID);
    }

    /**
     * Call once per instance, because each call adds the children and re-adding a child that
     * already has a parent throws. A variant other than 0, 1 or 2 still adds the subtitle view,
     * but with no text set.
     */
    public void applyLayout(int variant) {
        iconView.setImageResource(R.drawable.j);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setLayoutParams(LayoutParamsHelper.newWrapParams());
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        // Example: variant 0 makes the icon e by e with bottom margin h; variant 2 makes it g wide
        // and f high with bottom margin i.
        layoutParams.width = variant != 2
                ? (int) getResources().getDimension(R.dimen.e)
                : (int) getResources().getDimension(R.dimen.g);
        layoutParams.height = variant != 2
                ? (int) getResources().getDimension(R.dimen.e)
                : (int) getResources().getDimension(R.dimen.f);
        if (variant != 2) {
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.h));
        } else {
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.i));
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(layoutParams);

        addView(iconView);

        titleView.setText(R.string.b);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, variant != 2
                ? getResources().getDimension(R.dimen.k)
                : getResources().getDimension(R.dimen.l));
        titleView.setTextColor(getResources().getColor(R.color.d));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setLayoutParams(LayoutParamsHelper.newWrapParams());
        layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, IMAGE_VIEW_ID);
        titleView.setLayoutParams(layoutParams);

        // Only variant 2 lets the title wrap; the others keep it to one line, and a too-long title
        // ends in an ellipsis.
        if (variant != 2) {
            titleView.setSingleLine();
        }
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // On Android P and newer, turning off fallback line spacing stops glyphs drawn from
        // fallback fonts from making the line taller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.setFallbackLineSpacing(false);
        }

        addView(titleView);

        if (variant != 2) {
            switch (variant) {
                case 0:
                    subtitleView.setText(R.string.d);
                    break;
                case 1:
                    subtitleView.setText(R.string.c);
                    break;
                default:
                    // nothing to be done.
            }

            float subtitleTextSizePx = getResources().getDimension(R.dimen.j);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSizePx);
            subtitleView.setTextColor(getResources().getColor(R.color.d));
            subtitleView.setLayoutParams(LayoutParamsHelper.newWrapParams());
            subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutParams = (LayoutParams) subtitleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW, TITLE_VIEW_ID);
            // The top margin reuses the h dimen, the same gap that non-2 variants leave under the
            // icon.
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.h), 0, 0);
            subtitleView.setLayoutParams(layoutParams);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                subtitleView.setFallbackLineSpacing(false);
            }
            addView(subtitleView);
        }
    }

    public void centerInParent() {
        // Width matches the parent, so the horizontally centered children are centered across the
        // full parent width.
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    public void setUiJsonData(UiData uiData) {
        centerInParent();
    }
}

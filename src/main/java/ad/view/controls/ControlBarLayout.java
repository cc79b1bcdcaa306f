/*
 * Builds a centred bar that holds an action link with an optional text button beneath it, and
 * sizes the bar to the video's aspect ratio. The constructor creates the two buttons once, and
 * each setupButtons call reuses them inside a new centred container. resetButtons and
 * refreshButtons turn clicks on the first button off and on. setupButtons also stores the
 * VideoSize that onMeasure reads; if none has been stored, onMeasure creates a default VideoSize
 * and keeps it.
 */
package ad.view.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.videoads.R;
import jp.co.weltalin.android.videoads.util.IdGenerator;
import jp.co.weltalin.android.videoads.util.VideoSize;

public class ControlBarLayout extends RelativeLayout {
    private Context context;

    ActionLinkView firstButton = null;
    TruncatedTextView secondButton = null;
    Resources resources = null;
    private VideoSize videoRatio = null;


    public ControlBarLayout(Context context) {
        super(context);

        this.context = context;
        resources = getResources();

        firstButton = new ActionLinkView(getContext());
        secondButton = new TruncatedTextView(getContext());
    }

    /**
     * Only the first button's clickability changes; the second button is left as it is.
     */
    public void resetButtons(){
        firstButton.disableClick();
    }

    public void refreshButtons(){
        firstButton.enableClick();
    }

    public void setupButtons(
            boolean showSecondButton,
            View.OnClickListener firstButtonClickListener,
            View.OnClickListener secondButtonClickListener,
            String secondButtonText,
            VideoSize videoRatio) {
        this.videoRatio = videoRatio;

        RelativeLayout container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // 1st button
        int firstButtonId;
        // setupContent and reset run before the ID and layout params are read, so anything they
        // set there is kept below.
        firstButton.setupContent(firstButtonClickListener);
        firstButton.reset();
        firstButtonId = firstButton.getId();
        // -1 is View.NO_ID, so an ID is generated only when the button has none; the second
        // button's BELOW and ALIGN_LEFT rules need a real ID to point at.
        if(firstButtonId == -1){
            firstButtonId = IdGenerator.generateId();
            firstButton.setId(firstButtonId);
        }

        ViewGroup.LayoutParams genericFirstButtonLayoutParams = firstButton.getLayoutParams();
        RelativeLayout.LayoutParams firstButtonLayoutParams = null;

        // Params left on the view by an earlier call are reused and cast, so they must already be
        // RelativeLayout params.
        if(genericFirstButtonLayoutParams != null) {
            firstButtonLayoutParams = (RelativeLayout.LayoutParams) genericFirstButtonLayoutParams;
        }else{
            firstButtonLayoutParams = LayoutParamsHelper.newWrapParams();
        }

        firstButton.setLayoutParams(firstButtonLayoutParams);
        // The button is a reused instance that may still sit in a container from an earlier call;
        // a view can have only one parent, so addView would throw without this removal.
        if (firstButton.getParent() instanceof ViewGroup) {
            ((ViewGroup) firstButton.getParent()).removeView(firstButton);
        }
        container.addView(firstButton);

        // 2nd button (optional)
        if(showSecondButton && !TextUtils.isEmpty(secondButtonText)) {
            secondButton.setupWithText(secondButtonClickListener, secondButtonText);
            secondButton.reset();

            RelativeLayout.LayoutParams secondButtonLayoutParams = null;

            ViewGroup.LayoutParams genericSecondButtonLayoutParams = secondButton.getLayoutParams();
            if(genericSecondButtonLayoutParams != null) {
                secondButtonLayoutParams = (RelativeLayout.LayoutParams) genericSecondButtonLayoutParams;
            }else{
                secondButtonLayoutParams = LayoutParamsHelper.newWrapParams();
            }

            // 指定された要素の下に表示
            int buttonMargin = (int) resources.getDimension(R.dimen.M);
            secondButtonLayoutParams.setMargins(0, buttonMargin, 0, 0);
            // 表示上の関係を設定してレイアウト
            secondButtonLayoutParams.addRule(RelativeLayout.BELOW, firstButtonId);
            // ALIGN_LEFT lines up the second button's left edge with the first button's left edge.
            secondButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, firstButtonId);

            secondButton.setLayoutParams(secondButtonLayoutParams);
            if (secondButton.getParent() instanceof ViewGroup) {
                ((ViewGroup) secondButton.getParent()).removeView(secondButton);
            }
            container.addView(secondButton);
        }

        container.setLayoutParams(containerLayoutParams);
        addView(container);
    }

    public void applyDefaultLayout(){
        // In portrait the height of 0 is not kept, because onMeasure derives the height from the
        // width and ignores the height spec.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        setLayoutParams(containerLayoutParams);
        setBackgroundColor(getResources().getColor(R.color.b));
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        boolean isLandScape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // A null ratio falls back to a default VideoSize, which is then kept.
        if (videoRatio == null) {
            videoRatio = new VideoSize();
        }

        // The ratio is chosen by orientation, and both ratios come from the stored VideoSize.
        double ratio = videoRatio.getRatio(isLandScape);
        int w, h;

        // landscape derives the width from the height, portrait the height from the width
        if(isLandScape){
            // Example: a height of 400 px with a ratio of 1.5 gives an exact width of 600 px; the
            // cast truncates, so 401 px gives 601 rather than 601.5.
            w = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(heightMeasureSpec) * ratio), View.MeasureSpec.EXACTLY);
            h = heightMeasureSpec;
        }else{
            h = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * ratio), View.MeasureSpec.EXACTLY);
            w = widthMeasureSpec;
        }

        setMeasuredDimension(w, h);
        super.onMeasure(w, h);
    }

    /**
     * The data argument is not read; the call only applies the default layout.
     */
    public void setUiJsonData(UiData uiJsonData) {
        applyDefaultLayout();
    }
}

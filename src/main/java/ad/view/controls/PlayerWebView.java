/*
 * A web view that passes every scroll change to an optional ScrollListener and holds four boolean
 * flags for its callers. Among the flags, only moveLpView changes behavior here: while it is true,
 * touches are not handed to the page. bottomLpView starts true and the others start false; the
 * rest are stored and returned without other use.
 */
package ad.view.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PlayerWebView extends UrlWebView {
    private ScrollListener mListener = null;
    /**
     * While true, onTouchEvent reports every touch as unhandled without passing it to the web
     * view.
     */
    private boolean moveLpView = false;
    private boolean topLpView = false;

    private boolean bottomLpView = true;

    private boolean fixLpView = false;
    public interface ScrollListener {
        void onScrolled(WebView webview, int l, int t, int oldl, int oldt);
    }

    public PlayerWebView(Context context) {
        super(context);
    }

    public boolean getBottomLpView() {
        return bottomLpView;
    }

    public boolean getFixLpView() {
        return fixLpView;
    }

    public boolean getMoveLpView() {
        return moveLpView;
    }

    public boolean getTopLpView() {
        return topLpView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(mListener != null) {
            mListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(moveLpView) {
            return false;
        } else {
            // Calling performClick on finger-up lets click listeners and accessibility see a tap,
            // and the event still goes to the web view afterwards.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Long-press listeners still run, but the view always reports the long press as not consumed.
     */
    @Override
    public boolean performLongClick() {
        super.performLongClick();
        return false;
    }

    public void setBottomLpView(boolean bottomLpView) {
        this.bottomLpView = bottomLpView;
    }

    public void setFixLpView(boolean fixLpView) {
        this.fixLpView = fixLpView;
    }

    public void setMoveLpView(boolean moveLpView) {
        this.moveLpView = moveLpView;
    }

    /**
     * This takes a ScrollListener, not the platform listener type, so it adds an overload and does
     * not replace View's method of the same name.
     */
    public void setOnScrollChangeListener(ScrollListener listener) {
        this.mListener = listener;
    }

    public void setTopLpView(boolean topLpView) {
        this.topLpView = topLpView;
    }
}

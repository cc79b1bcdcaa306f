/*
 * A NestedScrollView that fans each scroll change out to any number of listeners. Each constructor
 * registers the view as its own scroll listener, and onScrollChange forwards to every listener in
 * the set. The single-listener setters are marked deprecated because calling them replaces the
 * view as the superclass's listener and stops the fan-out.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.HashSet;
import java.util.Set;

/**
 * スクロールイベントを受け渡し可能とするScrollView
 */
public class ObservableScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {

    /**
     * A HashSet, so a listener added twice is called once, and the call order is not defined.
     */
    private Set<NestedScrollView.OnScrollChangeListener> scrollListeners = new HashSet<>();

    public void addScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Forwards the original arguments unchanged to every registered listener.
        for (NestedScrollView.OnScrollChangeListener listener : scrollListeners) {
            listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    /**
     * @deprecated addScrollListener を使用してください
     */
    @Override
    @Deprecated
    public void setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener l) {
        super.setOnScrollChangeListener(l);
    }

    /**
     * @deprecated addScrollListener を使用してください
     */
    @Override
    @Deprecated
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        super.setOnScrollChangeListener(l);
    }

    protected ObservableScrollView() {
        super(null);
    }

    public ObservableScrollView(Context context) {
        super(context);
        // Goes through super because this class's own setOnScrollChangeListener overrides are
        // marked deprecated.
        super.setOnScrollChangeListener(this);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollChangeListener(this);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollChangeListener(this);
    }
}

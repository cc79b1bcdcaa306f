/*
 * Acts as the top of a view-tree walk over every root view that holds a visible tracked view.
 * traverse ignores its view argument and hands each root found by collectRootViews to the visitor
 * together with the delegate walker. Everything below the roots is therefore walked by the
 * delegate. measureView likewise ignores the view and reports zero bounds with the current color
 * palette.
 */
package app.view.traversal;

import util.BoundsJson;
import util.ColorPalette;
import util.ViewUtils;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import tracking.TrackedView;
import tracker.ViewTracker;

public class RootViewWalker implements ViewTreeWalker {
    private final ViewTreeWalker delegate;

    public RootViewWalker(ViewTreeWalker delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject measureView(View view) {
        JSONObject data = BoundsJson.create(0, 0, 0, 0);

        BoundsJson.setPalette(data, ColorPalette.getCurrent());

        return data;
    }

    @Override
    public void traverse(View view, JSONObject data, ViewVisitor visitor, boolean calcView, boolean parentVisible) {
        for (View rootView : collectRootViews()) {
            visitor.visit(rootView, delegate, data, parentVisible);
        }
    }

    /**
     * 表示中のトラッキング対象viewのルートviewを重複なく集め、z値の昇順に並べて返す
     * @return ルートviewのリスト
     */
    @NonNull
    ArrayList<View> collectRootViews() {
        ArrayList<View> rootViews = new ArrayList<>();
        ViewTracker tracker = ViewTracker.getInstance();
        if (tracker == null) {
            // Without a tracker instance the walk simply visits no roots.
            return rootViews;
        }

        Collection<TrackedView> trackedViews = tracker.getTrackedViews();
        int initialCapacity = trackedViews.size() * 2 + 3;
        // Keyed by identity so the same root reached from several tracked views is added once,
        // whatever equals a View may define.
        IdentityHashMap<View, View> rootViewMap = new IdentityHashMap<>(initialCapacity);

        for (TrackedView trackedView : trackedViews) {

            View view = trackedView.getView();
            if (view == null) {
                continue;
            }

            if (!ViewUtils.isVisible(view)) {
                continue;
            }

            View rootView = view.getRootView();

            if (rootView == null || rootViewMap.containsKey(rootView)) {
                continue;
            }

            rootViewMap.put(rootView, rootView);
            float zVal = ViewUtils.getZ(rootView);

            // z値が自分より大きいものより前に挿入する
            int pos = rootViews.size();
            if (pos != 0) {

                // Walking back only past strictly larger z keeps roots with equal z in discovery
                // order; for example, with z values 0, 2, 5 a new root at z 2 stops at index 2,
                // giving 0, 2, 2, 5.
                while (pos > 0 && ViewUtils.getZ(rootViews.get(pos - 1)) > zVal) {
                    pos--;
                }
            }

            rootViews.add(pos, rootView);
        }

        return rootViews;
    }
}

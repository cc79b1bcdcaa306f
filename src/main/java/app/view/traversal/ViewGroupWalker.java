/*
 * Walks the children of a ViewGroup for a ViewVisitor and measures a view's on-screen bounds into
 * a JSON object. traverse picks child-index order or ascending z order by its boolean flag. In
 * either case it passes this walker to the visitor, so the same walk continues into descendants.
 * Views that are not ViewGroups have no children to visit.
 */
package app.view.traversal;

import util.BoundsJson;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ViewGroupWalker implements ViewTreeWalker {

    /**
     * All measureView calls on one instance share this buffer as the output of
     * getLocationOnScreen; each call copies x and y out before returning.
     */
    private final int[] location = new int[2];

    private void visitChildren(ViewGroup rootView, JSONObject data, ViewVisitor visitor, boolean parentVisible) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            visitor.visit(child, this, data, parentVisible);
        }
    }

    /**
     * @param boonView 対象のview。nullなら{@link BoundsJson#create(int, int, int, int)}に0を渡したものを返す
     */
    @Override
    public JSONObject measureView(View boonView) {
        if (boonView == null) {
            return BoundsJson.create(0, 0, 0, 0);
        }

        int w = boonView.getWidth();
        int h = boonView.getHeight();

        // Position comes from absolute screen coordinates, while width and height come from the
        // view's layout size.
        boonView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        JSONObject data = BoundsJson.create(x, y, w, h);

        return data;
    }

    @Override
    public void traverse(View subjectView, JSONObject data, ViewVisitor visitor, boolean isTraversableParent, boolean parentVisible) {
        if (!(subjectView instanceof ViewGroup)) {
            return;
        }

        final ViewGroup viewGroup = (ViewGroup) subjectView;
        // trueならz値の昇順、falseなら子の並び順で走査する
        if (isTraversableParent) {
            visitByZOrder(viewGroup, data, visitor, parentVisible);
        } else {
            visitChildren(viewGroup, data, visitor, parentVisible);
        }
    }

    /**
     * View.getZ requires API level 21, the level this annotation names.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void visitByZOrder(ViewGroup parentViewGroup, JSONObject data, ViewVisitor visitor, boolean parentVisible) {
        // key=z値, 昇順で走査した上で、同値なら子の並び順で走査
        HashMap<Float, ArrayList<View>> zOrder = new HashMap<>();
        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            View childView = parentViewGroup.getChildAt(i);
            float z = childView.getZ();
            ArrayList<View> sameZList = zOrder.get(z);
            if (sameZList == null) {
                sameZList = new ArrayList<>();
                zOrder.put(z, sameZList);
            }
            sameZList.add(childView);
        }
        List<Float> zOrderKeys = new ArrayList<>(zOrder.keySet());
        // For children with z values 1, 0, 1 the keys sort to 0, 1, and the visit order is child
        // 1, then child 0, then child 2.
        Collections.sort(zOrderKeys);
        for (Float key : zOrderKeys) {
            for (View child : zOrder.get(key)) {
                visitor.visit(child, this, data, parentVisible);
            }
        }
    }


}

package jp.co.weltalin.android.videoads.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * View helpers of the video ad code: ids for views built in code, drawables and sizes from
 * resources, where a view sits in the hierarchy, and the system bars of a full-screen player.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** A view id that no other generated id and no aapt id uses. */
    public static int generateId() {
        return View.generateViewId();
    }

    @Nullable
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** The dimension resource in whole pixels. */
    public static int getDimensionPx(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /** true when the view is attached to a window and shown, with all its ancestors visible. */
    public static boolean isInView(@Nullable View view) {
        return view != null && view.isAttachedToWindow() && view.isShown();
    }

    /** The content view under the given decor view, or null without one. */
    @Nullable
    public static ViewGroup getParent(@Nullable View decorView) {
        if (decorView == null) {
            return null;
        }
        View content = decorView.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    /** true when parent is one of the view's ancestors. */
    public static boolean isInParent(View view, View parent) {
        ViewParent current = view.getParent();
        while (current != null) {
            if (current == parent) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }

    /** Sticky immersive mode (bars hidden, content laid out under them) on or off. */
    @SuppressWarnings("deprecation")
    public static void setImmersive(View decorView, boolean immersive) {
        if (immersive) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** Status and navigation bars hidden (sticky immersive) or shown again. */
    @SuppressWarnings("deprecation")
    public static void setSystemUiHidden(View decorView, boolean hidden) {
        if (hidden) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}

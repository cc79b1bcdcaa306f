/*
 * A text view whose size is set through TextViewFont from a base size and a font style read from
 * XML or passed in code. The constructor reads the style, records the current text size as the
 * base and applies the cached size. Later calls re-apply with the stored base, a new base, or a
 * new style. Every path maps style 1 to 2, style 2 to 1 and any other value to 0, and style 3
 * skips resizing entirely.
 */
package jp.co.weltalin.android.news.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.model.TextViewFont;

public class NewsTextView extends AppCompatTextView {

    /**
     * Base size in pixels, captured from getTextSize after the XML attributes are applied.
     */
    private float baseTextSize = 10.0f;
    private int fontStyle = 0;

    public NewsTextView(Context context) {
        this(context, null);
    }

    public NewsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.NewsTextView);
        }
        applyFontAttributes(ta);
    }

    /**
     * In the layout editor nothing is read or applied. Otherwise the style is read from the first
     * NewsTextView attribute, defaulting to 0.
     */
    private void applyFontAttributes(@Nullable TypedArray ta){
        if(this.isInEditMode() == true){
            return;
        }

        if(ta != null) {
            this.fontStyle = ta.getInt(0, 0);
        }

        this.baseTextSize = this.getTextSize();
        if(this.fontStyle != 3){
            int fontSize = 0;
            switch (this.fontStyle){
                case 1:
                    fontSize = 2;
                    break;
                case 2:
                    fontSize = 1;
                    break;
            }
            // The base size is truncated to int; for example, fontStyle 1 with a 28.5px base calls
            // applyCachedFontSize with 28 and 2.
            TextViewFont.applyCachedFontSize(this, (int) this.baseTextSize, fontSize);
        }

        if(ta != null) {
            ta.recycle();
        }
    }

    /**
     * Re-applies using the base size captured at construction, for example after the cached font
     * setting changes.
     */
    public void reapplyFont(){
        if(this.fontStyle != 3) {
            int fontSize = 0;
            switch (this.fontStyle) {
                case 1:
                    fontSize = 2;
                    break;
                case 2:
                    fontSize = 1;
                    break;
            }
            TextViewFont.applyCachedFontSize(this, (int) this.baseTextSize, fontSize);
        }
    }

    /**
     * Uses the given base size without storing it, so a later reapplyFont goes back to the
     * constructor's base.
     */
    public void applyFontSize(float baseTextSize){
        if(this.fontStyle != 3) {
            int fontSize = 0;
            switch (this.fontStyle) {
                case 1:
                    fontSize = 2;
                    break;
                case 2:
                    fontSize = 1;
                    break;
            }
            TextViewFont.applyCachedFontSize(this, (int) baseTextSize, fontSize);
        }
    }

    /**
     * Goes through TextViewFont.applyFontSize with a context instead of the cached variant.
     */
    public void applyFont(Context context, float baseTextSize){
        if(3 != this.fontStyle){
            int fontSize = 0;
            switch (this.fontStyle){
                case 1:
                    fontSize = 2;
                    break;
                case 2:
                    fontSize = 1;
                    break;
            }
            TextViewFont.applyFontSize(context, this, (int) baseTextSize, fontSize);
        }
    }

    /**
     * Stores the new style first so applyFont and later re-applies use it.
     */
    public void applyFontStyle(Context context, float baseTextSize, int fontStyle){
        this.fontStyle = fontStyle;
        this.applyFont(context, baseTextSize);
    }

    @Override
    @Deprecated
    public void setTextSize(float baseTextSize){
        super.setTextSize(baseTextSize);
    }

    @Override
    @Deprecated
    public void setTextSize(int unit, float baseTextSize){
        super.setTextSize(unit, baseTextSize);
    }
}

/*
 * Builds one carousel card's view tree in code. A vertical outer layout holds a frame, which wraps
 * a vertical column of two parts: a card containing the image, and a title row containing the
 * text. The children are exposed as properties so the adapter's view holder can style and fill
 * them. The highlight color is applied to the frame once, here.
 */
package ads.carousel

import android.annotation.SuppressLint
import android.content.Context
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import jp.co.weltalin.android.ads.R

/**
 * カルーセルビュー
 *
 * @param context コンテキスト
 * @param highlightColor 色の設定
 */
@SuppressLint("ViewConstructor")
class CarouselItemView(context: Context, highlightColor: Int) : LinearLayout(context) {

    val baseView: FrameLayout
    val cardView: MaterialCardView
    val imageView: CarouselImageView
    val titleLayout: LinearLayout
    val textView: TextView

    init {

       // The children are created before baseView because its apply block adds them.
       cardView = MaterialCardView(ContextThemeWrapper(context, R.style.a))

        imageView = CarouselImageView(context)

        titleLayout = LinearLayout(context)

        textView = TextView(context)

        orientation = VERTICAL
        baseView = FrameLayout(context).apply {
            val layout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                cardView.addView(imageView)
                addView(cardView)

                titleLayout.addView(textView)
                addView(titleLayout)
            }
            addView(layout)
        }
        addView(baseView)
        CardColorHelper.applyHighlight(baseView, highlightColor)
    }
}

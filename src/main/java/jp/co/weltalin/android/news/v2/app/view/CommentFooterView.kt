/*
 * Footer bar that shows one of three states (a plain text prompt, an author comment, or a user
 * comment), plus a comment count and an optional suggested topic. The count layout is inflated
 * into this view through the binding, and every other child is found by id. The ViewStub is
 * inflated only once, because after ViewStub.inflate() it leaves the hierarchy and later lookups
 * return null. So whichever of setAuthorComment or setUserComment runs first decides the layout
 * for the life of the view. Each later call only toggles visibility and refills text. The gradient
 * icon for the suggestion row is built once per process and shared by every instance.
 */
package jp.co.weltalin.android.news.v2.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView

import androidx.core.content.ContextCompat

import app.databinding.CommentCountBinding
import app.context.ContextUtils

import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.comment.CommentModule

/**
 * コメントフッター
 */
class CommentFooterView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomSheetLayout(
    context,
    attrSet,
    defStyleAttr
) {
    /**
     * The count text and count image used by setCommentCount come from this binding; they are
     * attached directly under this view.
     */
    private val binding = CommentCountBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The same callback goes on three areas so a tap on any of them acts the same; each id must
     * already exist, or findViewById returns null and setting the listener throws.
     */
    fun setClickCallback(callback: (View) -> Unit) {
        findViewById<View>(R.id.main).setOnClickListener(callback)
        findViewById<View>(R.id.comment_layout).setOnClickListener(callback)
        findViewById<View>(R.id.footer_text).setOnClickListener(callback)
    }

    /**
     * テキスト表示
     */
    fun showTextLayout() {
        (findViewById<View>(R.id.footer_text) as NewsTextView?)?.run {
            visibility = VISIBLE

            reapplyFont()
        }

        // The text prompt and the comment layout are exclusive: showing one hides the other.
        findViewById<View>(R.id.comment_layout).visibility = GONE
    }

    /**
     * 投稿者コメントセット
     */
    fun setAuthorComment(comment: CommentModule.AuthorComment) {
        (findViewById<View>(R.id.stub_user_comment) as ViewStub?)?.run {
            // This block runs only on the first call, because the stub is gone after inflate() and
            // the safe call then skips it.
            layoutResource = R.layout.comment_author_layout
            inflate()
        }

        // Hides the text prompt and the user-only section so only the author container shows.
        findViewById<View>(R.id.footer_text).visibility = GONE
        findViewById<View>(R.id.own_user_comment).visibility = GONE

        findViewById<ImageView>(R.id.comment_author_container).visibility = VISIBLE

        (findViewById<View>(R.id.comment_user_image) as NewsImageView?)?.run {
            loadUrlCropped(comment.profileImageUrl)
        }

        (findViewById<View>(R.id.comment_author_name) as NewsTextView?)?.run {
            val text = SpannableStringBuilder()
            // The builder is empty, so start is 0 and the bold span covers exactly the name.
            val start = text.length

            text.append(comment.name)
            // With SPAN_INCLUSIVE_EXCLUSIVE, text appended at the end falls outside the span. For
            // a name "Abc" the span is 0..3, and the title appended next stays regular weight.
            text.setSpan(StyleSpan(Typeface.BOLD), start, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            this.text = text.append(comment.getCommentatorTitle)

            reapplyFont()
        }

        (findViewById<View>(R.id.footer_comment_text) as NewsTextView?)?.run {
            text = comment.noLineFeedText

            reapplyFont()
        }
    }

    fun setCommentCount(count: Int) {
        binding.commentCountText.text = count.toString()
        // The comparison is strict: with a threshold of 10, a count of 10 stays normal and 11 is
        // highlighted.
        val isHighlighted = count > ContextUtils.getIntegerById(R.integer.comment_hightlight_count)
        binding.commentCountText.setColor(isHighlighted)
        binding.commentCountImage.setColor(isHighlighted)
    }

    fun setCommentSuggested(suggestedText: String?) {
        val commentSuggestView = findViewById<View>(R.id.comment_suggested)
        // A null or empty suggestion hides the whole row, so an earlier suggestion does not
        // linger.
        if (suggestedText.isNullOrEmpty()) {
            commentSuggestView.visibility = GONE
        } else {
            commentSuggestView.visibility = VISIBLE
            // The icon is null when the resource is not a VectorDrawable, which leaves the image
            // empty.
            findViewById<ImageView>(R.id.suggest_img).setImageDrawable(getCachedGradientAiIcon())
            findViewById<NewsTextView>(R.id.suggested_topic).run {
                text = suggestedText
                reapplyFont()
            }
        }
    }

    /**
     * Mirrors setAuthorComment but inflates the user layout, shows the own-user section and sets
     * no name line.
     */
    fun setUserComment(comment: CommentModule.UserComment) {
        (findViewById<View>(R.id.stub_user_comment) as ViewStub?)?.run {
            layoutResource = R.layout.comment_user_layout
            inflate()
        }

        findViewById<View>(R.id.footer_text).visibility = GONE
        findViewById<ImageView>(R.id.comment_author_container).visibility = GONE
        findViewById<View>(R.id.own_user_comment).visibility = VISIBLE

        (findViewById<View>(R.id.comment_user_image) as NewsImageView?)?.run {
            loadUrlCropped(comment.profileImageUrl)
        }

        (findViewById<View>(R.id.footer_comment_text) as NewsTextView?)?.run {
            text = comment.noLineFeedText

            reapplyFont()
        }
    }

    private companion object {
        /**
         * The lazy lives in the companion, so the bitmap is built on the first suggestion shown
         * and then reused by all footers; it is built from the application context, not the
         * view's.
         */
        private val gradientAiIconDrawable = lazy { buildGradientAiIcon() }

        // ベクター画像をビットマップに描画し、グラデーションで塗り替えたアイコンを生成
        private fun buildGradientAiIcon(): BitmapDrawable? {
            val context = ContextUtils.getAppContext()
            (ContextCompat.getDrawable(context, R.drawable.ic_comment_ai_gradient) as? VectorDrawable)
                ?.let { drawable ->
                    val size = ContextUtils.getDimensionById(R.dimen.comment_suggested_icon_size)
                    // The dimension is multiplied by density, so it is treated as
                    // density-independent: 20 at density 3 gives a 60×60 pixel bitmap.
                    val bitmap = Bitmap.createBitmap(
                        (context.resources.displayMetrics.density * size).toInt(),
                        (size * context.resources.displayMetrics.density).toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // The bounds fill the whole bitmap so the vector is scaled to the icon size
                    // before drawing.
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    // The gradient runs diagonally from the top-left corner to the bottom-right;
                    // CLAMP holds the end colours at the corners.
                    val gradient = LinearGradient(
                        0f,
                        0f,
                        canvas.width.toFloat(),
                        canvas.height.toFloat(),
                        intArrayOf(
                            ContextUtils.getColorById(R.color.ai_search_background_top),
                            ContextUtils.getColorById(R.color.ai_search_background_bottom)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                    // SRC_IN keeps the gradient only where the icon already has pixels, using the
                    // icon's alpha, so the shape stays and only its colour changes.
                    val gradientPaint = Paint().apply {
                        shader = gradient
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    }
                    canvas.drawRect(
                        0f,
                        0f,
                        canvas.width.toFloat(),
                        canvas.height.toFloat(),
                        gradientPaint
                    )
                    return BitmapDrawable(context.resources, bitmap)
                }
            // Reached when the drawable is missing or not a VectorDrawable.
            return null
        }

        private fun getCachedGradientAiIcon() = gradientAiIconDrawable.value
    }
}

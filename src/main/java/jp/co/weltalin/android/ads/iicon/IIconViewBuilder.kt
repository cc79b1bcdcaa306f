package jp.co.weltalin.android.ads.iicon

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import app.icons.BitmapLoader
import ads.carousel.DimensionUtils

/** Builds the icon view with its sliding text label */
internal class IIconViewBuilder(
  private var data: IIconData
) {

  companion object {}

  enum class Position { RIGHT, LEFT }

  private val root: FrameLayout = FrameLayout(data.context)
  private val label: TextView = TextView(data.context)
  private val iconFrame: FrameLayout = FrameLayout(data.context)
  private val icon: ImageView = ImageView(data.context)
  private val iconBitmaps: BitmapLoader = BitmapLoader()
  private val hideHandler: Handler = Handler(Looper.getMainLooper())

  fun buildView(): FrameLayout {
    // Create Parent
    root.apply {
      // Set pressed color
      setPressedColor(0x401987E5)
      // Set click listener
      setOnClickListener(createClickListener())
      // Keep the URL for the click listener
      tag = data.url
    }

    // Create Container
    val container = LinearLayout(data.context).apply {
      orientation = LinearLayout.HORIZONTAL
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT
      )
    }
    root.addView(container)

    // Create Contents
    val labelContainer = LinearLayout(data.context).apply {
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT
      )
    }

    label.apply {
      // Hide the text as default
      visibility = View.GONE
      // Set label text
      text = data.text
      // Set text size
      setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
      // Set text color
      if (data.isDarkTheme) {
        setTextColor(Color.WHITE)
      } else {
        setTextColor(Color.BLACK)
      }

      // Set Padding
      if (Position.LEFT == data.position) {
        setPadding(
          DimensionUtils.dpToPx(context, 2),
          0,
          DimensionUtils.dpToPx(context, 4), 0
        )
      } else {
        setPadding(
          DimensionUtils.dpToPx(context, 4), 0,
          DimensionUtils.dpToPx(context, 2), 0
        )
      }

      // Set gravity
      gravity = Gravity.CENTER_VERTICAL
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT
      )

      // Needs API 28. False keeps line height from the primary font only, so fallback glyphs
      // cannot make the 11dp label taller.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Disable fallback line spacing
        isFallbackLineSpacing = false
      }
    }
    labelContainer.addView(label)

    iconFrame.apply {
      // Set padding
      setPadding(
        DimensionUtils.dpToPx(context, 2),
        DimensionUtils.dpToPx(context, 1),
        DimensionUtils.dpToPx(context, 2),
        DimensionUtils.dpToPx(context, 1)
      )
      // Set background
      background = createBackground()
    }

    // Create icon view
    val iconSize = DimensionUtils.dpToPx(data.context, 13)
    icon.apply {
      if (data.isDarkTheme) {
        setImageBitmap(iconBitmaps.darkIcon())
      } else {
        setImageBitmap(iconBitmaps.lightIcon())
      }
    }
    // FrameLayout converts these params and keeps the 13dp square size.
    iconFrame.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))

    // Show by swapping items depending on display position
    val isLeftIcon = data.position == Position.LEFT
    // LEFT puts the icon first, so the label opens to its right. Otherwise it opens to the left of
    // the icon.
    if (isLeftIcon) {
      container.addView(iconFrame)
      container.addView(labelContainer)
    } else {
      container.addView(labelContainer)
      container.addView(iconFrame)
    }

    return root
  }

  /**
   * The function to change root view click color
   * @param color Click color.
   */
  fun setPressedColor(@ColorInt color: Int) {
    val stateList = StateListDrawable()
    try {
      stateList.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(color))
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
    }
    // Set as foreground so the pressed tint draws over the children.
    root.foreground = stateList
  }

  /**
   * The function to apply theme change to icon view
   * @param isDarkTheme Flag to change theme. If true, the colors are like dark theme.
   */
  fun applyTheme(isDarkTheme: Boolean) {
    // Stored so the show listener and later backgrounds use the new theme.
    data.isDarkTheme = isDarkTheme
    if (data.isDarkTheme) {
      label.setTextColor(Color.WHITE)
      icon.setImageBitmap(iconBitmaps.darkIcon())
    } else {
      label.setTextColor(Color.BLACK)
      icon.setImageBitmap(iconBitmaps.lightIcon())
    }
    // Rebuilt because the drawable's colour is fixed when it is created.
    iconFrame.background = createBackground()
  }

  /** The function to hide label */
  fun hideLabel() {
    if (label.visibility == View.VISIBLE) {
      // Assigning a zero-length animation rather than calling startAnimation leaves the start to
      // the label's next draw. Its end listener chains the real slide-out, so hiding always goes
      // through the hide listener's state reset.
      label.animation =
        TranslateAnimation(
          Animation.ABSOLUTE, 0f,
          Animation.ABSOLUTE, 0f,
          Animation.ABSOLUTE, 0f,
          Animation.ABSOLUTE, 0f
        ).apply {
          duration = 0
          setAnimationListener(createResetListener())
        }
    }
  }

  /** The function to create listener to run after initialized animation */
  private fun createResetListener(): Animation.AnimationListener {
    return object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {}
      override fun onAnimationRepeat(animation: Animation) {}
      override fun onAnimationEnd(animation: Animation) {
        // Despite the name, this is the end offset. The label moves from its place to one full
        // width outward: left for LEFT, right for RIGHT.
        val fromXValue = if (data.position == Position.LEFT) -1f else 1f
        label.animation =
          TranslateAnimation(
            Animation.ABSOLUTE, 0f,
            Animation.RELATIVE_TO_SELF, fromXValue,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
          ).apply {
            // One millisecond makes the hide effectively instant while still running the hide
            // listener's start and end steps.
            duration = 1
            interpolator = DecelerateInterpolator()
            setAnimationListener(createHideListener())
          }
      }
    }
  }

  /** The function to create listener for the showing animation */
  private fun createShowListener(): Animation.AnimationListener {
    return object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {
        try {
          if (data.isDarkTheme) {
            // Set background
            iconFrame.setBackgroundColor(Color.parseColor("#CC000000"))
          } else {
            iconFrame.setBackgroundColor(Color.parseColor("#CCFFFFFF"))
          }
          label.background = createBackground()
        } catch (e: IllegalArgumentException) {
          e.printStackTrace()
        }
      }

      override fun onAnimationRepeat(animation: Animation) {}
      override fun onAnimationEnd(animation: Animation) {
        // Start timer for call hide method after animating
        hideHandler.postDelayed({
          label.startAnimation(
            TranslateAnimation(
              Animation.ABSOLUTE, 0f,
              Animation.RELATIVE_TO_SELF, if (Position.LEFT == data.position) -1f else 1f,
              Animation.ABSOLUTE, 0f,
              Animation.ABSOLUTE, 0f
            ).apply {
              duration = 300
              interpolator = DecelerateInterpolator()
              setAnimationListener(createHideListener())
            }
          )
        }, 2000)
      }
    }
  }

  /** The function to create the click listener on the icon view */
  private fun createClickListener(): View.OnClickListener {
    return object : View.OnClickListener {
      override fun onClick(view: View) {
        // The first tap only reveals the label. A tap while it is visible passes the root's tag
        // (data.url) to the listener, and a null tag or listener does nothing.
        if (label.visibility == View.GONE) {
          // Drop any hide still pending from an earlier showing.
          hideHandler.removeCallbacksAndMessages(null)
          // The label starts one full width outward toward its own side and slides back to its
          // place.
          label.animation =
            TranslateAnimation(
              Animation.RELATIVE_TO_SELF, if (data.position == Position.LEFT) -1f else 1f,
              Animation.ABSOLUTE, 0f,
              Animation.ABSOLUTE, 0f,
              Animation.ABSOLUTE, 0f
            ).apply {
              duration = 300
              interpolator = DecelerateInterpolator()
              setAnimationListener(createShowListener())
            }
          // The label becomes visible after the animation is attached, so its first drawn frame is
          // already at the offset.
          label.visibility = View.VISIBLE
        } else {
          data.listener?.let {
            view.tag?.let { id ->
              it.onOptOut(id as String)
            }
          }
        }
      }
    }
  }

  /** The function to create listener for the hiding animation */
  private fun createHideListener(): Animation.AnimationListener {
    return object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation) {
        // Disable click and focus options
        root.isFocusable = false
        root.isClickable = false
      }

      override fun onAnimationRepeat(animation: Animation) {}
      override fun onAnimationEnd(animation: Animation) {
        // Hide label after animation
        label.visibility = View.GONE
        // Restores the rounded shape that the show step replaced with a flat colour.
        iconFrame.background = createBackground()
        // Enable click and focus options
        root.isFocusable = true
        root.isClickable = true
      }
    }
  }

  /** The function to create the background drawable */
  private fun createBackground(): GradientDrawable {
    return GradientDrawable().apply {
      // The pairs are top-left, top-right, bottom-right, bottom-left in pixels. LEFT rounds only
      // bottom-right and RIGHT only bottom-left, the corners facing away from the anchored side.
      cornerRadii = if (data.position == Position.LEFT) floatArrayOf(
        0f, 0f,
        0f, 0f,
        10f, 10f,
        0f, 0f
      ) else floatArrayOf(
        0f, 0f,
        0f, 0f,
        0f, 0f,
        10f, 10f
      )

      try {
        if (data.isDarkTheme) {
          // The alpha is CC, 204/255, so the fill is about 80% opaque.
          setColor(Color.parseColor("#CC000000"))
        } else {
          setColor(Color.parseColor("#CCFFFFFF"))
        }
      } catch (e: IllegalArgumentException) {
        e.printStackTrace()
      }
    }
  }
}

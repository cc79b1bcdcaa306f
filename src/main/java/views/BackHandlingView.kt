package views

import android.content.Context
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Switch
import jp.co.weltalin.android.voice.ui.VoiceConfig

/**
 * The settings overlay of the voice screen: a switch for the recognizer flag and a back button.
 * currentFlag() is the switch state, which the caller writes back to the config.
 */
class BackHandlingView(context: Context, config: VoiceConfig) : FrameLayout(context) {

    interface BackButtonListener {
        fun onBackButtonClick(view: BackHandlingView)
    }

    private var listener: BackButtonListener? = null
    private val flagSwitch: CompoundButton = Switch(context)

    init {
        setBackgroundColor(config.secondaryColor)
        isClickable = true
        flagSwitch.isChecked = config.isRecognizerEnabled
        addView(flagSwitch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val backButton = ImageButton(context)
        backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        backButton.setOnClickListener { listener?.onBackButtonClick(this) }
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    fun setOnBackButtonClickListener(listener: BackButtonListener?) {
        this.listener = listener
    }

    fun currentFlag(): Boolean = flagSwitch.isChecked
}

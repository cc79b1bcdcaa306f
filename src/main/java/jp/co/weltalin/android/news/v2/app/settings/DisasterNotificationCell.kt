/*
 * A settings row view for one disaster notification type. It inflates its layout once, and bind
 * fills the title, icon and description and sets up a switch and, when the type has levels, a
 * level spinner. User actions go to the two callbacks the caller supplies. Tapping the switch row
 * toggles the switch, enables or disables the spinner to match, and reports the new state. Picking
 * a level reports the new 1-based level together with the previous one. selectedLevel is shared by
 * bind, setLevel and the spinner listener so that a selection equal to the stored level is not
 * reported, and revertSwitch, clearSwitch and setLevel let the caller undo the row after an update
 * is refused or fails.
 */
package jp.co.weltalin.android.news.v2.app.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsExpandView
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.app.view.NewsTextView
import jp.co.weltalin.android.news.v2.domain.DisasterNotification
import jp.co.weltalin.android.news.v2.domain.settings.State

class DisasterNotificationCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Last level known to this cell, 1-based like the stored setting, and -1 until
     * bindLevelSpinner or setLevel runs; the spinner listener compares each pick against it.
     */
    private var selectedLevel: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.settings_disaster_notification_cell, this, true)
    }

    fun bind(
        item: DisasterItem,
        switchCallBack: (DisasterNotification, Boolean) -> Unit,
        spinnerCallBack: (DisasterNotification, Int, Int) -> Unit
    ) {
        val notification = item.type
        val state = item.effectiveState
        val level = item.level

        val title = findViewById<TextView>(R.id.notification_cell_title)
        title.text = notification.title

        val logo = findViewById<NewsImageView>(R.id.logo_view)
        logo.setImageResource(notification.icon)

        val description = findViewById<NewsTextView>(R.id.description_view)
        description.text = notification.detail

        val expandView = findViewById<NewsExpandView>(R.id.expanded_view)
        // Every bind starts with the expandable description collapsed.
        expandView.collapse(false)

        val expandLink = findViewById<TextView>(R.id.expand_link)
        expandLink.setOnClickListener {
            onExpandClick(expandView, it)
        }

        val levelSpinner = findViewById<AppCompatSpinner>(R.id.disaster_level_spinner)
        val levelSpinnerContainer = findViewById<LinearLayout>(R.id.disaster_level_container)
        if (notification.hasLevel) {
            // The spinner is enabled only when the state is ON. The first lambda argument is the
            // newly chosen level and the second the previous one, and both are passed on to
            // spinnerCallBack in that order.
            bindLevelSpinner(
                levelSpinner,
                state == State.ON,
                notification.levelList,
                level
            ) { type, newLevel ->
                spinnerCallBack.invoke(notification, type, newLevel)
            }
            levelSpinnerContainer.visibility = View.VISIBLE
        } else {
            // Clearing the listener stops a level-less type from reporting selections through a
            // listener left by an earlier bind.
            levelSpinner.onItemSelectedListener = null
            levelSpinnerContainer.visibility = View.GONE
        }

        val switch = findViewById<SwitchCompat>(R.id.toggle_switch)
        switch.isChecked = state == State.ON

        val container = findViewById<LinearLayout>(R.id.notification_cell_switch_container)
        container.setOnClickListener { onSwitchRowClick(switch, levelSpinner, switchCallBack, notification, it) }
    }

    /**
     * Undoes a toggle after a failed update. The spinner is set from the switch's current value
     * before the flip, so it ends up matching the restored value: a checked switch leaves the
     * spinner disabled and the switch unchecked.
     */
    fun revertSwitch() {
        val levelSpinner = findViewById<AppCompatSpinner>(R.id.disaster_level_spinner)
        val switch = findViewById<SwitchCompat>(R.id.toggle_switch)
        levelSpinner.isEnabled = !switch.isChecked // Back to enable if off and vice versa
        switch.isChecked = switch.isChecked.not()
    }

    /**
     * Forces the row to off with the spinner disabled, without invoking either callback.
     */
    fun clearSwitch() {
        val levelSpinner = findViewById<AppCompatSpinner>(R.id.disaster_level_spinner)
        val switch = findViewById<SwitchCompat>(R.id.toggle_switch)
        levelSpinner.isEnabled = false
        switch.isChecked = false
    }

    fun setLevel(level: Int) {
        // Stored before the selection changes, so if the listener receives the change it finds p
        // equal to selectedLevel and does not report it. Level 3 selects position 2.
        selectedLevel = level
        findViewById<AppCompatSpinner>(R.id.disaster_level_spinner).setSelection(level - 1, false)
    }

    private fun onExpandClick(view: NewsExpandView, @Suppress("UNUSED_PARAMETER") v: View) {
        view.toggle(view.isExpanded, true)
    }

    private fun onSwitchRowClick(
        switch: SwitchCompat,
        levelSpinner: AppCompatSpinner,
        switchCallBack: (DisasterNotification, Boolean) -> Unit,
        type: DisasterNotification,
        @Suppress("UNUSED_PARAMETER") v: View
    ) {
        // The switch is flipped first, so the spinner state and the callback both read the new
        // value.
        switch.toggle()
        levelSpinner.isEnabled = switch.isChecked
        switchCallBack.invoke(type, switch.isChecked)
    }

    /**
     * Set level values to the level spinner.
     *
     * @param parent     該当Spinner
     * @param levels     セットする値
     * @param level      現在の設定
     */
    private fun bindLevelSpinner(
        parent: AppCompatSpinner,
        enable: Boolean,
        levels: List<String?>?,
        level: Int,
        callback: (Int, Int) -> Unit
    ) {
        parent.isEnabled = enable

        // Set spinner values
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, levels)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        parent.adapter = adapter
        // The listener is detached while the initial selection is set and selectedLevel is seeded,
        // so binding never reports the stored level as a user change.
        parent.onItemSelectedListener = null
        parent.setSelection(level - 1, false)
        selectedLevel = level
        parent.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Positions are 0-based and levels 1-based. Picking position 2 gives p = 3, and if
                // selectedLevel was 1 the callback receives (3, 1) and selectedLevel becomes 3;
                // picking the current level does nothing.
                val p = position + 1
                if (p != selectedLevel) {
                    callback.invoke(p, selectedLevel)
                    selectedLevel = p
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Ignore
            }
        }
    }
}

/*
 * Shows the top utility row, which has an error state and a content state, and inside content
 * either a weather panel or a no-weather panel, plus a newspaper area. bind picks the state from
 * the TopUtility: error hides the content and stops, otherwise weather data decides which panel is
 * visible and fills it. Every click passes a value of some type to a single onClick lambda, and
 * the receiver has to tell the values apart. Views are looked up once at construction and reused
 * on each bind.
 */
package jp.co.weltalin.android.news.v2.app.top.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.app.view.NewsImageView
import jp.co.weltalin.android.news.v2.domain.ContentItem
import jp.co.weltalin.android.news.v2.domain.TopUtility

class UtilityViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    // 通常
    private val contentContainer: ViewGroup = view.findViewById(R.id.top_contents_utility_container)

    // 天気なし
    private val noWeatherContainer: ViewGroup =
        view.findViewById(R.id.top_contents_utility_no_weather_container)

    /**
     * In the no-weather panel, the click listener goes on this area rather than on the panel
     * itself.
     */
    private val noWeatherClickArea: ViewGroup =
        view.findViewById(R.id.top_contents_utility_weather_container_click_area)

    // 天気あり
    private val weatherContainer: ViewGroup =
        view.findViewById(R.id.top_contents_utility_weather_container)

    private val weatherIcon: NewsImageView =
        view.findViewById(R.id.top_contents_utility_weather_icon)

    private val weatherPointName: TextView =
        view.findViewById(R.id.top_contents_utility_weather_point_name)

    private val maxTemp: TextView =
        view.findViewById(R.id.top_contents_utility_weather_max_temp)

    private val minTemp: TextView =
        view.findViewById(R.id.top_contents_utility_weather_min_temp)

    private val newsPaperArea: ViewGroup =
        view.findViewById(R.id.top_contents_utility_paper_area)

    private val newsPaperTitle: TextView =
        view.findViewById(R.id.top_contents_utility_paper_title)

    private val newsPaperIcon: ImageView =
        view.findViewById(R.id.top_contents_utility_paper_icon)


    // エラー時
    private val errorContainer: ViewGroup = view.findViewById(R.id.top_contents_utility_error_container)


    /**
     * The onClick parameter takes Any: weather taps send a ContentItem.WeatherItem, and newspaper
     * taps send whatever getNewsPaperClickData returns.
     */
    fun bind(utility: TopUtility, onClick: (Any) -> Unit) {
        // In the error case only the error container is shown. The early return leaves the weather
        // and newspaper views holding what an earlier bind set, hidden together with
        // contentContainer.
        if (utility.isError()) {
            contentContainer.isVisible = false
            errorContainer.isVisible = true
            return
        }

        // Both containers are set explicitly every time, so a recycled holder that showed an error
        // earlier switches back to content.
        contentContainer.isVisible = true
        errorContainer.isVisible = false


        // Exactly one of the weather and no-weather panels is visible after this branch.
        if (utility.hasWeatherData()) {
            // 天気表示
            weatherContainer.isVisible = true
            noWeatherContainer.isVisible = false

            // All four values come from TopUtility getters and are shown as given, without
            // formatting here.
            weatherIcon.setImageData(utility.getWeatherIcon())
            weatherPointName.text = utility.getWeatherPointName()
            maxTemp.text = utility.getMaxTemp()
            minTemp.text = utility.getMinTemp()

            // クリック処理
            weatherContainer.setOnClickListener { onClick.invoke(ContentItem.WeatherItem(utility.getWeatherUrl())) }
        } else {
            // 天気ありの表示をGONEにして、天気なし表示に切り替え
            weatherContainer.isVisible = false
            // The weather panel keeps any listener set by an earlier bind, but it is hidden, so
            // only the no-weather click area can be tapped. Both panels still send the weather
            // URL.
            noWeatherContainer.isVisible = true

            // クリック処理
            noWeatherClickArea.setOnClickListener { onClick.invoke(ContentItem.WeatherItem(utility.getWeatherUrl())) }
        }

        // The newspaper area is bound in every non-error case, whether or not weather data exists.
        newsPaperTitle.text = utility.getNewsPaperTitle()
        // getNewsPaperIcon supplies a drawable resource id, not a bitmap or URL.
        newsPaperIcon.setImageResource(utility.getNewsPaperIcon())

        newsPaperArea.setOnClickListener { onClick.invoke(utility.getNewsPaperClickData()) }
    }

    companion object {
        /**
         * The layout resource that holds every view id looked up above.
         */
        @LayoutRes
        fun getLayoutResId() = R.layout.article_item_top_utility
    }
}

/*
 * Sends a "widget" event with the widget type and module name, plus a category for article
 * modules. Callers turn raw module and category strings into a Module with parseModule, then pass
 * it to log on a WidgetLogger built for one WidgetType. Article events are sent only when the
 * category string is one of the nine values known to Category. For any other category, log returns
 * without sending anything.
 */
package app.analytics2

import analytics.YjTrendLogger

class WidgetLogger(private val type: WidgetType) {
    /**
     * Private list of the category strings that may be logged; value is the exact string placed
     * under "category" in the event map.
     */
    private sealed class Category(val value: String) {
        object TopCategory : Category("top")
        object DomesticCategory : Category("domestic")
        object EntertainmentCategory : Category("entertainment")
        object EconomyCategory : Category("economy")
        object ComputerCategory : Category("computer")
        object WorldCategory : Category("world")
        object SportsCategory : Category("sports")
        object ScienceCategory : Category("science")
        object LocalCategory : Category("local")

        companion object {
            // Returns null for categories that are not logged.
            fun fromValue(categoryStr: String): Category? {
                return when (categoryStr) {
                    "top" -> TopCategory
                    "domestic" -> DomesticCategory
                    "entertainment" -> EntertainmentCategory
                    "economy" -> EconomyCategory
                    "computer" -> ComputerCategory
                    "world" -> WorldCategory
                    "sports" -> SportsCategory
                    "science" -> ScienceCategory
                    "local" -> LocalCategory
                    else -> null
                }
            }
        }
    }

    sealed class Module(val name: String) {
        data class Article(val category: String): Module("article")
        object LogoModule : Module("logo")
        object SearchModule : Module("search")
        object WeatherModule : Module("weather")

        companion object {
            /**
             * Returns null for an unknown module string, so callers have nothing to log. For
             * "article" a null category becomes an empty string, which Category.fromValue does not
             * match. For example, parseModule("article", null) gives Article(""), and log later
             * drops it.
             */
            fun parseModule(moduleStr: String, categoryStr: String?): Module? {
                return when (moduleStr) {
                    "search" -> SearchModule
                    "article" -> Article(categoryStr ?: "")
                    "logo" -> LogoModule
                    "weather" -> WeatherModule
                    else -> null
                }
            }
        }
    }

    /**
     * value, either "simple" or "list", is sent as "type" in every widget event.
     */
    sealed class WidgetType(val value: String) {
        object SimpleWidgetType : WidgetType("simple")
        object ListWidgetType : WidgetType("list")
    }

    /**
     * A new logger is created on each call; the map has two keys for logo, search and weather
     * modules and three for articles.
     */
    fun log(module: Module) {
        val logger = YjTrendLogger("YOUR_TRACKING_ID")
        val map = if (module is Module.Article) {
            // An unrecognised category makes the whole call return here, so no event is sent
            // rather than one without a category.
            val category = Category.fromValue(module.category) ?: return
            hashMapOf(
                "type" to type.value,
                "module" to module.name,
                "category" to category.value
            )
        } else {
            hashMapOf(
                "type" to type.value,
                "module" to module.name
            )
        }
        logger.logEvent("widget", map)
    }

    companion object
}

package app.math

object MathUtils {

    // Rounds half up to the nearest Int
    @JvmStatic
    fun roundDoubleToInt(value: Double): Int = Math.round(value).toInt()

    @JvmStatic
    fun roundFloatToInt(value: Float): Int = Math.round(value)
}

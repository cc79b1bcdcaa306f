/*
 * Control data stored under KEY; defaults give ten minutes and empty label and pattern.
 */
package calvotro

data class CalvoTroApiParameterControlData(
    val minutesToLoadFixed: Int = 10,
    override val abTestLabel: String = "",
    override val pattern: String = "",
) : ControlData {
    companion object {
        const val KEY = "android_calvoTro_api"
    }
}

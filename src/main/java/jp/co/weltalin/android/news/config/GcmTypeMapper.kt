package jp.co.weltalin.android.news.config

import jp.co.weltalin.android.news.libs.gcm.data.GCMReceiveData

/**
 * Maps a push to the numbers the OS needs: a request code per push type and a notification id.
 */
object GcmTypeMapper {
    private val TYPES = listOf("selection", "generic", "extra", "selection_live", "newspaper", "force") + GCMConfig.DISASTER_TYPES

    /**
     * One code per push type (1-based); 0 for an unknown or missing type.
     */
    @JvmStatic
    fun getTypeCode(data: GCMReceiveData): Int = TYPES.indexOf(data.type) + 1

    /**
     * Disaster pushes share one id per type, so a newer one replaces the shown one; other pushes
     * use their own id.
     */
    @JvmStatic
    fun getNotificationId(data: GCMReceiveData): Int =
        if (GCMConfig.DISASTER_TYPES.contains(data.type) || data.id == 0) getTypeCode(data) else data.id
}

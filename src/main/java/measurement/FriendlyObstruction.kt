package measurement

import android.view.View
import jp.co.weltalin.android.ads.sharedlib.omsdk.YJFriendlyObstructionType

/**
 * A view that lies over an ad but is excluded from its viewability measurement, with the purpose
 * and a short reason. Two obstructions are equal when they hold the same view.
 */
class FriendlyObstruction(
    val view: View,
    val purpose: YJFriendlyObstructionType,
    val detailedReason: String?
) {
    override fun equals(other: Any?): Boolean = other is FriendlyObstruction && other.view === view

    override fun hashCode(): Int = System.identityHashCode(view)
}

/*
 * Pairs a request UUID with its ViewTarget as CardData.
 */
package request

import app.image.target.ViewTarget
import java.util.UUID

class RequestContext(
    private val requestId: UUID,
    private val target: ViewTarget<*>,
) : CardData

package feedback

/**
 * Body of an enquete request: q is the selected answer number.
 */
data class CardData(val q: Int?)

package request

/**
 * Marks what a request carries along; it declares no members of its own.
 */
interface CardData

package app.player.listener

/**
 * Marks a collection of objects; it declares no members of its own.
 */
interface ObjectCollectionMarker

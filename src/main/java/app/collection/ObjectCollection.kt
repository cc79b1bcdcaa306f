/*
 * Abstract mutable collection of Any that also has the ObjectCollectionMarker type.
 */
package app.collection

import app.player.listener.ObjectCollectionMarker

internal abstract class ObjectCollection : MutableCollection<Any>, ObjectCollectionMarker

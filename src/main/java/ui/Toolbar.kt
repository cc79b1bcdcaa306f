/*
 * Declares an inline Toolbar extension, setUp, whose body is empty.
 */
package ui

import androidx.appcompat.widget.Toolbar

internal inline fun Toolbar.setUp() {
}

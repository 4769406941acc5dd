/*
 * Makes the view square at the given size and reassigns its layout params so the change takes
 * effect.
 */
package app.stats

import android.view.View

fun View.setViewSize(size: Int) {
    val layoutParams = layoutParams
    layoutParams.width = size
    layoutParams.height = size
    this.layoutParams = layoutParams
}

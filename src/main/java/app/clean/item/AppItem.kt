/*
 * Wraps a GarbageInfo as a node that starts selected, and refresh calls clear on it only while
 * expanded.
 */
package app.clean.item

import app.clean.garbage.GarbageScanner
import app.garbage.BaseGarbageNode

open class AppItem(
    garbage: GarbageScanner.GarbageInfo,
    expanded: Boolean = true
) : BaseGarbageNode<GarbageScanner.GarbageInfo>(garbage, expanded) {
    override fun refresh() {
        if (expanded) content.clear()
    }
}

package app.clean.item

import app.clean.garbage.GarbageScanner
import app.garbage.BaseGarbageNode

class CacheItem(
    garbage: GarbageScanner.PkgCache,
    expanded: Boolean = true
) : BaseGarbageNode<GarbageScanner.PkgCache>(garbage, expanded) {
    override fun refresh() {
        // Clears content only while expanded; providers treat expanded as the selected state.
        if (expanded) content.clear()
    }
}

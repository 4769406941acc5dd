/*
 * A node holding a label and a size, whose refresh does nothing.
 */
package app.clean.item

import app.garbage.BaseGarbageNode

class FileItem(
    text: String, val size: Long = 0,
    expanded: Boolean = true,
) : BaseGarbageNode<String>(text, expanded) {
    override fun refresh() {}
}

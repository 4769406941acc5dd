/*
 * Base for leaf nodes of the garbage tree: holds a content value and an expanded flag, has no
 * children, and leaves refresh to subclasses.
 */
package app.garbage

import com.chad.library.adapter.base.entity.node.BaseNode

abstract class BaseGarbageNode<T>(
    val content: T,
    var expanded: Boolean
) : BaseNode() {

    override val childNode: MutableList<BaseNode>?
        get() = null

    abstract fun refresh()
}

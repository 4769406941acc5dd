/*
 * Folder row of the garbage tree that holds a scan status, a total size, a selection flag and a
 * list of child leaf nodes, and starts collapsed.
 */
package app.garbage.adapter

import app.garbage.BaseGarbageNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class GarbageFolderNode constructor(
    val id: Int,
    var status: GarbageStatus = GarbageStatus.Nothing,
    var size: Long = 0,
    var selected: Boolean = true,
    override val childNode: MutableList<BaseNode>? = mutableListOf()
) : BaseExpandNode() {
    init {
        isExpanded = false
    }

    /**
     * Refreshes only children whose expanded flag is set; every child must be a BaseGarbageNode or
     * the cast throws ClassCastException.
     */
    fun refreshChildren() {
        childNode?.forEach {
            it as BaseGarbageNode<*>
            if (it.expanded) {
                it.refresh()
            }
        }
    }

    enum class GarbageStatus {
        Nothing, Loading, Complete
    }
}

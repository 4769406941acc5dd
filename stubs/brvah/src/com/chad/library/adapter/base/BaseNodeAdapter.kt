// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): a tree adapter. The node list is
// shown flattened; a BaseExpandNode shows its children only while expanded. Providers are the project's own
// app.adapter.provider.BaseNodeProvider.
package com.chad.library.adapter.base

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.provider.BaseNodeProvider
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeAdapter(nodeList: MutableList<BaseNode>? = null) : BaseProviderMultiAdapter<BaseNode>(null) {

    private val fullSpanNodeTypeSet = HashSet<Int>()

    init {
        // Only this constructor list is flattened; the library's adapter also flattens lists
        // passed later to setList or addData.
        if (!nodeList.isNullOrEmpty()) data.addAll(flatData(nodeList))
    }

    /** A provider whose rows span the whole width in a grid. */
    fun addFullSpanNodeProvider(provider: BaseNodeProvider) {
        fullSpanNodeTypeSet.add(provider.itemViewType)
        addItemProvider(provider)
    }

    fun addNodeProvider(provider: BaseNodeProvider) {
        addItemProvider(provider)
    }

    /** Replaces [parentNode]'s children with [newData], and the shown rows under it when it is shown open. */
    fun nodeReplaceChildData(parentNode: BaseNode, newData: Collection<BaseNode>) {
        val children = parentNode.childNode ?: return
        val newChildren = ArrayList(newData)
        val parentIndex = data.indexOf(parentNode)
        if (parentIndex == -1 || (parentNode is BaseExpandNode && !parentNode.isExpanded)) {
            children.clear()
            children.addAll(newChildren)
            return
        }
        val removed = removeChildRows(parentIndex)
        if (removed > 0) notifyItemRangeRemoved(parentIndex + 1, removed)
        children.clear()
        children.addAll(newChildren)
        val rows = flatData(newChildren)
        data.addAll(parentIndex + 1, rows)
        if (rows.isNotEmpty()) notifyItemRangeInserted(parentIndex + 1, rows.size)
    }

    /** Opens a closed BaseExpandNode at [position], or closes an open one. */
    @JvmOverloads
    fun expandOrCollapse(position: Int, animate: Boolean = true, notify: Boolean = true): Int {
        val node = data.getOrNull(position) as? BaseExpandNode ?: return 0
        return if (node.isExpanded) collapse(position, node, animate, notify) else expand(position, node, animate, notify)
    }

    private fun expand(position: Int, node: BaseExpandNode, animate: Boolean, notify: Boolean): Int {
        node.isExpanded = true
        val rows = flatData(node.childNode ?: arrayListOf())
        data.addAll(position + 1, rows)
        if (notify) {
            if (animate) {
                notifyItemChanged(position)
                notifyItemRangeInserted(position + 1, rows.size)
            } else {
                notifyDataSetChanged()
            }
        }
        return rows.size
    }

    private fun collapse(position: Int, node: BaseExpandNode, animate: Boolean, notify: Boolean): Int {
        val removed = removeChildRows(position)
        node.isExpanded = false
        if (notify) {
            if (animate) {
                notifyItemChanged(position)
                notifyItemRangeRemoved(position + 1, removed)
            } else {
                notifyDataSetChanged()
            }
        }
        return removed
    }

    /** Removes the shown rows that descend from the node at [parentIndex]; returns how many. */
    private fun removeChildRows(parentIndex: Int): Int {
        val parent = data[parentIndex]
        if (parent is BaseExpandNode && !parent.isExpanded) return 0
        val rows = flatData(parent.childNode ?: return 0)
        var count = 0
        while (count < rows.size && parentIndex + 1 < data.size && data[parentIndex + 1] === rows[count]) {
            data.removeAt(parentIndex + 1)
            count++
        }
        return count
    }

    /** The rows [list] shows: each node, then (unless it is a closed BaseExpandNode) its own rows. */
    private fun flatData(list: Collection<BaseNode>): ArrayList<BaseNode> {
        val rows = ArrayList<BaseNode>()
        // A footer node gets no row here, whereas the library's flatData adds a NodeFooterImp's
        // footerNode after its children.
        for (node in list) {
            rows.add(node)
            if (node is BaseExpandNode && !node.isExpanded) continue
            node.childNode?.takeIf { it.isNotEmpty() }?.let { rows.addAll(flatData(it)) }
        }
        return rows
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val defLookup = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (getItemViewType(position) in fullSpanNodeTypeSet) manager.spanCount
                    else defLookup.getSpanSize(position)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType in fullSpanNodeTypeSet) {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }
}

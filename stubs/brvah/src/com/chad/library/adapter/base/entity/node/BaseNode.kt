// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): a tree node of BaseNodeAdapter.
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    /** The children, or null for a leaf. */
    abstract val childNode: MutableList<BaseNode>?
}

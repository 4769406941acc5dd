// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): a node whose children show only while expanded.
package com.chad.library.adapter.base.entity.node

abstract class BaseExpandNode : BaseNode() {
    var isExpanded: Boolean = true
}

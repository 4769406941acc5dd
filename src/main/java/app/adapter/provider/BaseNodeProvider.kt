/*
 * Narrows the item provider to tree nodes and exposes its adapter as a node adapter.
 */
package app.adapter.provider

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 功能描述：BaseItemProvider的子类，用于BaseNodeAdapter
 */
abstract class BaseNodeProvider : BaseItemProvider<BaseNode>() {

    /**
     * The as? cast gives null when no adapter is set, it was collected, or it is not a
     * BaseNodeAdapter.
     */
    open val nodeAdapter: BaseNodeAdapter?
        get() = super.getAdapter() as? BaseNodeAdapter
}

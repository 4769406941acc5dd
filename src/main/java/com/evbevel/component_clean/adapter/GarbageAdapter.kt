/*
 * Shows a tree of garbage-cleaning nodes in one BaseNodeAdapter, with a provider registered for
 * each node class. getItemType maps each node to the view type of the provider that draws it. For
 * that reason, the providers must be added in init before any binding happens.
 */
package com.evbevel.component_clean.adapter

import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import app.clean.adapter.AppItemProvider
import app.clean.adapter.CacheItemProvider
import app.clean.adapter.FileItemProvider
import app.clean.item.AppItem
import app.clean.item.CacheItem
import app.clean.item.FileItem
import app.garbage.adapter.GarbageFolderNode
import app.garbage.adapter.GarbageItemProvider

/**
 * @ClassName  GarbageAdapter
 */

class GarbageAdapter(lifecycle: Lifecycle,
    data: MutableList<BaseNode>?) : BaseNodeAdapter(data) {

    init {
        // GarbageItemProvider gets the lifecycle and is registered as a full-span provider; the
        // other three providers are plain node providers.
        addFullSpanNodeProvider(GarbageItemProvider(lifecycle))
        addNodeProvider(CacheItemProvider)
        addNodeProvider(AppItemProvider)
        addNodeProvider(FileItemProvider)
    }

    /**
     * Matching is on the node's runtime class, and the first matching branch wins. Folder nodes
     * and any unknown node class both get type 0.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when(data[position]) {
            is GarbageFolderNode -> 0
            is CacheItem -> CacheItemProvider.itemViewType // CacheItemProvider
            is AppItem -> AppItemProvider.itemViewType // AppItemProvider
            is FileItem -> FileItemProvider.itemViewType // FileItemProvider
            else -> 0
        }
    }
}

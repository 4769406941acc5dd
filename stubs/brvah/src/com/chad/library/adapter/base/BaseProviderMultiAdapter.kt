// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): an adapter whose view types are
// served by item providers (the project's own app.adapter.provider.BaseItemProvider).
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseProviderMultiAdapter<T>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(0, data) {

    private val providers = SparseArray<BaseItemProvider<T>>()

    protected abstract fun getItemType(data: List<T>, position: Int): Int

    open fun addItemProvider(provider: BaseItemProvider<T>) {
        provider.setAdapter(this)
        providers.put(provider.itemViewType, provider)
    }

    protected open fun getItemProvider(viewType: Int): BaseItemProvider<T>? = providers.get(viewType)

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = requireNotNull(getItemProvider(viewType)) { "No item provider for view type $viewType" }
        provider.context = parent.context
        return provider.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        getItemProvider(holder.itemViewType)!!.convert(holder, item)
    }

    /**
     * Unlike BRVAH, which also hands long clicks to the provider when no adapter-level long-click
     * listener is set, this stub passes on plain item and child clicks only.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        val provider = getItemProvider(viewType) ?: return
        if (getOnItemClickListener() == null) {
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) provider.onItemClick(viewHolder, v, data[position], position)
            }
        }
        if (getOnItemChildClickListener() == null) {
            for (id in provider.getChildIds()) {
                viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                    val position = viewHolder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) provider.onItemChildClick(viewHolder, v, data[position], position)
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        getItemProvider(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        getItemProvider(holder.itemViewType)?.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        getItemProvider(holder.itemViewType)?.onViewRecycled(holder, holder.bindingAdapterPosition)
    }
}

// Stands in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): a RecyclerView adapter over a list
// with one item layout, item and child-view click listeners.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    /** Item animation on/off (the stand-in draws no item animation of its own). */
    var animationEnable: Boolean = false

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    private var recyclerView: RecyclerView? = null

    val context: Context
        get() = recyclerView?.context
            ?: throw IllegalStateException("Adapter is not attached to a RecyclerView")

    protected abstract fun convert(holder: VH, item: T)

    /**
     * BRVAH also counts header, footer and load-more rows, and shows a single row for an empty
     * view. This stub has none of those, so the count is the data size alone.
     */
    override fun getItemCount(): Int = data.size

    /**
     * BRVAH maps header, footer, empty and load-more positions to view types of its own, and
     * shifts the other positions by the header count before calling getDefItemViewType. Here every
     * position is a data position and is passed through unchanged.
     */
    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    protected open fun getDefItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = onCreateDefViewHolder(parent, viewType)
        bindViewClickListener(holder, viewType)
        return holder
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    protected fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** Every caller uses BaseViewHolder itself as VH. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    /**
     * BRVAH also wires item and child long-click listeners here and subtracts the header count
     * from the position. This stub wires plain clicks only and passes the binding position as it
     * is.
     */
    protected open fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        onItemClickListener?.let {
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) setOnItemClick(v, position)
            }
        }
        onItemChildClickListener?.let {
            for (id in childClickViewIds) {
                viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                    val position = viewHolder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) setOnItemChildClick(v, position)
                }
            }
        }
    }

    protected open fun setOnItemClick(v: View, position: Int) {
        onItemClickListener?.onItemClick(this, v, position)
    }

    protected open fun setOnItemChildClick(v: View, position: Int) {
        onItemChildClickListener?.onItemChildClick(this, v, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, getItem(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    open fun getItem(position: Int): T = data[position]

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun getOnItemClickListener(): OnItemClickListener? = onItemClickListener

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun getOnItemChildClickListener(): OnItemChildClickListener? = onItemChildClickListener

    /** Uses [list] itself as the data (the same instance), unless it already is the data. */
    open fun setNewInstance(list: MutableList<T>?) {
        if (list === this.data) return
        this.data = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    /** Copies [list] into the data. */
    open fun setList(list: Collection<T>?) {
        if (list !== this.data) {
            this.data.clear()
            if (!list.isNullOrEmpty()) this.data.addAll(list)
        } else if (!list.isNullOrEmpty()) {
            val copy = ArrayList(list)
            this.data.clear()
            this.data.addAll(copy)
        }
        notifyDataSetChanged()
    }
}

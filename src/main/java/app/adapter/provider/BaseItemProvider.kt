/*
 * Describes one item type for a multi-type list adapter: the subclass supplies a layout id and
 * view type, the default onCreateViewHolder inflates that layout into a holder, and convert or
 * convertPayloads bind an item to it. The click, long-click and view lifecycle hooks all default
 * to doing nothing or to returning false, so subclasses override only what they need. The provider
 * keeps only a weak reference to its adapter, given through setAdapter. The lateinit context must
 * be assigned before anything reads it.
 */
package app.adapter.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.adapter.ext.getItemView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * 功能描述：抽象的ItemProvider
 */
abstract class BaseItemProvider<T> {

    // ItemView的布局id
    abstract val layoutId: Int

    // ItemView的类型
    abstract val itemViewType: Int

    // 根据需求重写
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The parent lends its layout params to the view, but attachToRoot is false because the
        // list attaches item views itself.
        return BaseViewHolder(parent.getItemView(layoutId))
    }

    // 带payloads的数据绑定，默认不处理
    open fun convertPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {

    }

    // ItemView绑定数据
    abstract fun convert(helper: BaseViewHolder, item: T)

    //<editor-fold desc="子类根据需求重写">
    val childIdList: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE, IntArrayListFactory)

    /**
     * With LazyThreadSafetyMode.NONE the list is created empty on first read without locking, so
     * first reads from two threads at once could create two lists.
     */
    val payloadIdList: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE, IntListFactory)

    /**
     * Returns the live list, not a copy, so ids a subclass adds here are what the provider
     * reports.
     */
    fun getChildIds(): ArrayList<Int> = childIdList

    fun getPayloadIds(): ArrayList<Int> = payloadIdList

    // ItemView的点击事件
    open fun onItemClick(helper: BaseViewHolder, view: View, item: T, position: Int) {}

    // ItemView的长按事件
    open fun onItemLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean {
        // Returning false reports the long press as not consumed.
        return false
    }

    // ItemView中子View的点击事件
    open fun onItemChildClick(helper: BaseViewHolder, view: View, item: T, position: Int) {}

    // ItemView中子View的长按事件
    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean {
        return false
    }

    //</editor-fold>

    private var mAdapterRef: WeakReference<BaseProviderMultiAdapter<T>>? = null

    /**
     * Null until setAdapter is called, or once the adapter has been garbage-collected.
     */
    open fun getAdapter(): BaseProviderMultiAdapter<T>? {
        return mAdapterRef?.get()
    }

    /**
     * The weak reference keeps the provider from holding its adapter in memory.
     */
    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        mAdapterRef = WeakReference(adapter)
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    open fun onViewRecycled(viewHolder: BaseViewHolder, position: Int) {
    }

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {
    }

    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {}

    /**
     * Stateless lazy initializers, each call returning a new empty list.
     */
    private object IntArrayListFactory : Function0<ArrayList<Int>> {
        override fun invoke(): ArrayList<Int> {
            return arrayListOf()
        }
    }
    private object IntListFactory : Function0<ArrayList<Int>> {
        override fun invoke(): ArrayList<Int> {
            return arrayListOf()
        }
    }
}

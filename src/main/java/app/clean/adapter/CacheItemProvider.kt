/*
 * Binds CacheItem rows of view type 3. The icon and label come from the PackageManager for the
 * item's ApplicationInfo, and the size goes through formatSize. The check button is kept in step
 * with expanded, and a tap flips both and posts CleanType.Cache on the default EventBus.
 */
package app.clean.adapter

import android.widget.Button
import app.clean.event.CleanType
import app.clean.garbage.formatSize
import app.clean.item.CacheItem
import com.chad.library.adapter.base.entity.node.BaseNode
import app.adapter.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R
import org.greenrobot.eventbus.EventBus

object CacheItemProvider: BaseNodeProvider() {
    override val itemViewType: Int = 3

    override val layoutId: Int = R.layout.item_cache_view

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // This is looked up on every bind, using the context inherited from the provider base
        // class.
        val pm = context.packageManager
        item as CacheItem
        helper.setImageDrawable(R.id.item_icon, pm.getApplicationIcon(item.content.applicationInfo))
            .setText(R.id.item_title, pm.getApplicationLabel(item.content.applicationInfo))
            .setText(R.id.item_size, item.content.size.formatSize())
        helper.getView<Button>(R.id.item_checked).apply {
            isSelected = item.expanded
            setOnClickListener {
                isSelected = !isSelected
                item.expanded = isSelected
                EventBus.getDefault().post(CleanType.Cache)
            }
        }
    }
}

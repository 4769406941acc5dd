/*
 * Binds AppItem rows of view type 2. The title is the file name of the item's path, the size goes
 * through formatSize, and the icon is hidden. The check button mirrors expanded, and a tap flips
 * both and posts CleanType.File on the default EventBus.
 */
package app.clean.adapter

import android.view.View
import android.widget.Button
import androidx.core.view.isVisible
import app.clean.event.CleanType
import app.clean.garbage.formatSize
import app.clean.item.AppItem
import com.chad.library.adapter.base.entity.node.BaseNode
import app.adapter.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R
import org.greenrobot.eventbus.EventBus

object AppItemProvider : BaseNodeProvider() {
    override val itemViewType: Int = 2

    override val layoutId: Int = R.layout.item_ad_view

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as AppItem
        helper.setText(R.id.item_title, item.content.path.name)
            .setText(R.id.item_size, item.content.size.formatSize())
        helper.getView<View>(R.id.item_icon).isVisible = false
        helper.getView<Button>(R.id.item_checked).apply {
            // This is set on every bind because rows are recycled; without it, a reused view would
            // keep the previous item's selection.
            isSelected = item.expanded
            setOnClickListener {
                isSelected = !isSelected
                // expanded holds the checkbox state for this row.
                item.expanded = isSelected
                EventBus.getDefault().post(CleanType.File)
            }
        }
    }
}

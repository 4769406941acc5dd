/*
 * Binds FileItem rows of view type 1. The item's text is the title, its own size field goes
 * through formatSize, and the icon is hidden. A tap on the check button flips its selection,
 * writes it back to expanded and posts CleanType.Ads on the default EventBus.
 */
package app.clean.adapter

import android.view.View
import android.widget.Button
import androidx.core.view.isVisible
import app.clean.event.CleanType
import app.clean.garbage.formatSize
import app.clean.item.FileItem
import com.chad.library.adapter.base.entity.node.BaseNode
import app.adapter.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R
import org.greenrobot.eventbus.EventBus

object FileItemProvider : BaseNodeProvider() {
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_ad_view

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as FileItem
        helper.setText(R.id.item_title, item.content)
            .setText(R.id.item_size, item.size.formatSize())
        helper.getView<View>(R.id.item_icon).isVisible = false
        helper.getView<Button>(R.id.item_checked).apply {
            // expanded doubles as the checkbox state, so the two must stay in step.
            isSelected = item.expanded
            // The listener is replaced on each bind, so a tap always writes to the item bound last
            // to this view.
            setOnClickListener {
                isSelected = !isSelected
                item.expanded = isSelected
                EventBus.getDefault().post(CleanType.Ads)
            }
        }
    }
}

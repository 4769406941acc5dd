/*
 * Binds a GarbageFolderNode to its row view: the id gives the title, the arrow follows the
 * expanded state, the size shows only once the status is Complete, and the checkbox is derived
 * from the children. The loading spinner is a rotation animator kept in the view's tag, so a
 * rebound view can reuse, cancel or end it as the status moves between Nothing, Loading and
 * Complete. Toggling the checkbox goes through CheckedChangeListener, which pushes the choice to
 * every child, rebinds the whole adapter and posts CleanType.All on the EventBus.
 */
package app.garbage.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import app.clean.event.CleanType
import app.clean.garbage.formatSize
import app.garbage.BaseGarbageNode
import com.chad.library.adapter.base.entity.node.BaseNode
import app.adapter.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.utils.AnimatorObserver
import androidx.lifecycle.Lifecycle
import org.greenrobot.eventbus.EventBus

class GarbageItemProvider(private val lifecycle: Lifecycle) : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_garbage_view

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        helper.itemView.setTag(R.id.adapter_position, helper.adapterPosition)
        // The first row gets a transparent background, and every later row gets the item
        // background.
        if (helper.adapterPosition == 0) {
            helper.setBackgroundResource(R.id.root_view, R.color.transparent)
        } else {
            helper.setBackgroundResource(R.id.root_view, R.color.garbage_item_bg)
        }
        val data = item as GarbageFolderNode
        val itemSize = helper.getView<TextView>(R.id.item_size)
        val itemChecked = helper.getView<CheckBox>(R.id.item_checked)
        val itemLoading = helper.getView<ImageView>(R.id.item_loading)
        // The id is passed as a string resource id, for example R.string.big_garbage.
        helper.setText(R.id.item_title, data.id)
        helper.getView<ImageView>(R.id.item_status).setImageResource(if (data.isExpanded) R.drawable.right_ic_up else R.drawable.chess_ic_down)
        itemSize.text = data.size.formatSize()
        itemSize.visibility = if (data.status == GarbageFolderNode.GarbageStatus.Complete) View.VISIBLE else View.GONE
        // The folder is selected only when none of its children is unselected
        val child = data.childNode?.firstOrNull {
            it as BaseGarbageNode<*>;
            !it.expanded
        }
        // A child whose expanded flag is false counts as unselected; with no children, or a null
        // list, the folder counts as selected.
        data.selected = child == null
        // The listener is detached first so that setting isChecked from the model does not fire it
        // and start another full rebind.
        itemChecked.setOnCheckedChangeListener(null)
        itemChecked.isChecked = data.selected
        // The big_garbage folder's checkbox is disabled, so its state only follows its children.
        itemChecked.isEnabled = data.id != R.string.big_garbage
        itemChecked.setOnCheckedChangeListener(CheckedChangeListener(data, this, helper, item))
        when (data.status) {
            GarbageFolderNode.GarbageStatus.Nothing -> {
                (itemLoading.getTag(R.id.value_animator) as? ValueAnimator)?.cancel()
                itemLoading.visibility = View.GONE
                itemChecked.visibility = View.GONE
            }
            GarbageFolderNode.GarbageStatus.Loading -> {
                itemLoading.visibility = View.VISIBLE
                itemChecked.visibility = View.GONE
                val animator =
                    itemLoading.getTag(R.id.value_animator) as? ValueAnimator
                // Reuse the running animator tagged on a rebound view instead of starting a second
                // spin; one that has ended is replaced.
                if (animator == null || !animator.isStarted) {
                    // The spin starts from the current angle and turns 360 degrees, so a replaced
                    // animator continues without a jump.
                    ObjectAnimator.ofFloat(
                        itemLoading, "rotation", itemLoading.rotation, itemLoading.rotation + 360
                    ).apply {
                        // One full turn takes 2000 ms and repeats until the animator is cancelled
                        // or ended.
                        duration = 2000
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        AnimatorObserver(this, itemLoading, lifecycle)
                        (itemLoading.getTag(R.id.value_animator) as? ValueAnimator)?.cancel()
                        itemLoading.setTag(R.id.value_animator, this)
                        start()
                    }
                }
            }
            GarbageFolderNode.GarbageStatus.Complete -> {
                (itemLoading.getTag(R.id.value_animator) as? ValueAnimator)?.end()
                itemLoading.visibility = View.GONE
                itemChecked.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Created per bind in convert, where node and item are the same folder; holder is not stored.
     */
    class CheckedChangeListener(
        private val node: GarbageFolderNode,
        private val provider: GarbageItemProvider,
        holder: BaseViewHolder,
        val item: BaseNode,
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            (item as GarbageFolderNode).selected = isChecked
            // The new state is copied into each child's expanded flag, which the next convert
            // reads back as the folder's selection.
            node.childNode?.forEach {
                (it as BaseGarbageNode<*>).expanded = isChecked
            }
            // Rebinds every row, because both the folder and its children changed; nothing is
            // redrawn if the provider has no adapter.
            provider.getAdapter()?.notifyDataSetChanged()
            // CleanType.All is posted only after the model has been updated.
            EventBus.getDefault().post(CleanType.All)
        }
    }
}

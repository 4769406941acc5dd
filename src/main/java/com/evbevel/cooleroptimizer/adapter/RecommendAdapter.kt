/*
 * Binds the result-screen list of ResultCard items as two view types. Type 0 is a recommendation
 * card with text, a button label and an icon. Type 1 is a slot that hosts an ad view already built
 * and attached to the card. The adapter starts with no data.
 */
package com.evbevel.cooleroptimizer.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.running.result.ResultCard
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R

class RecommendAdapter(private val mContext: Context) :
    BaseMultiItemQuickAdapter<ResultCard, BaseViewHolder>(null) {


    init {
        // Each ResultCard's item type must be 0 or 1 to match one of these layouts.
        addItemType(0, R.layout.item_recommend)
        addItemType(1, R.layout.item_layout_ad)
    }


    override fun convert(helper: BaseViewHolder, item: ResultCard) {

        when (helper.itemViewType) {
            0 -> {
                helper.setText(R.id.tv_content, item.content)
                helper.setText(R.id.btn_jump, item.buttonText)
                Glide.with(mContext).load(item.iconRes)
                    .into(helper.getView<ImageView>(R.id.iv_result_icon))
            }
            1->{
                val adContainer = helper.getView<FrameLayout>(R.id.ad_container)
                // Recycled holders may still contain the previous card's ad view, so the container
                // is cleared before binding. A card with a null adView leaves the slot empty.
                adContainer.removeAllViews()
                item.adView?.let {
                    // Android throws if a view that already has a parent is added, so each adView
                    // can be shown in only one container at a time.
                    adContainer.addView(it)
                    adContainer.invalidate()
                }
            }
        }
    }

}

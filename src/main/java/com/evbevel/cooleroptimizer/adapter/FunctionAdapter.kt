/*
 * Binds the home-screen function entries. The title and icon come from fixed lists indexed by
 * adapter position, and each item's news value is shown as a badge. The position also picks the
 * badge unit: degrees for the cooler entry and percent for the boost and battery entries.
 */
package com.evbevel.cooleroptimizer.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R

class FunctionAdapter(private val mContext: Context) :
    BaseQuickAdapter<FunctionAdapter.FunctionData, BaseViewHolder>(R.layout.item_function) {

    private val titleResIds: List<Int> = listOf(
        R.string.phone_boost,
        R.string.cpu_cooler,
        R.string.battery_saver,
        R.string.vpn
    )

    private var iconResIds: List<Int> = listOf(
        R.drawable.take_ic_boost,
        R.drawable.great_ic_cpu,
        R.drawable.green_ic_battery,
        R.drawable.open_ic_vpn
    )

    override fun convert(holder: BaseViewHolder, item: FunctionData) {
        // Titles and icons are looked up by position, not from the item, so the adapter expects at
        // most four items in this order. A fifth item would index past both lists.
        holder.setText(R.id.tv_title, titleResIds[holder.adapterPosition])
        Glide.with(mContext).load(iconResIds[holder.adapterPosition])
            .into(holder.getView<ImageView>(R.id.iv_icon))
        // The badge is hidden when news is 0 or negative. The default FunctionData therefore shows
        // no badge.
        holder.setVisible(R.id.tv_news, item.news > 0)
        // Position 1 renders news 45 as "45℃". Positions 0 and 2 render it as "45%", and position
        // 3 keeps whatever text the layout has.
        if (holder.adapterPosition == 1) {
            val builder = StringBuilder()
            builder.append(item.news)
                .append("℃")
            holder.setText(R.id.tv_news, builder.toString())
        } else if (holder.adapterPosition == 0 || holder.adapterPosition == 2) {
            val builder = StringBuilder()
            builder.append(item.news)
                .append("%")
            holder.setText(R.id.tv_news, builder.toString())
        }
    }

    data class FunctionData(
        val news: Int = 0
    )

}

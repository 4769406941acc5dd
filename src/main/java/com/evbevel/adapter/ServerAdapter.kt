/*
 * Binds each VpsModel.Server to an item_server row in a BaseQuickAdapter list. The row at position
 * 0 shows the fast-server text and icon instead of the item's own country and city. Other rows
 * load the country icon through Glide and show the city. Every row copies item.selected onto the
 * check view.
 */
package com.evbevel.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.master.model.VpsModel
import com.evbevel.master.utils.AppUtils

/**
 * Lists the VPN servers; the first row stands for the fastest server.
 */
class ServerAdapter : BaseQuickAdapter<VpsModel.Server, BaseViewHolder>(R.layout.item_server) {
    override fun convert(holder: BaseViewHolder, item: VpsModel.Server) {
        // The choice uses the holder's position, not the item, so whichever Server is first in the
        // data is drawn as the fast-server row.
        if (holder.adapterPosition == 0) {
            holder.setText(R.id.item_selected_name, context.getString(R.string.fast_server))
            Glide.with(context)
                .load(R.drawable.amber_ic_fast_server_black)
                .into(holder.getView<ImageView>(R.id.item_selected_icon))
        } else {
            Glide.with(context)
                .load(AppUtils.getCountryIcon(item.country))
                .into(holder.getView<ImageView>(R.id.item_selected_icon))
            holder.setText(R.id.item_selected_name, item.city)
        }
        // This runs on both branches, so a recycled row doesn't keep the previous item's check
        // state.
        holder.getView<ImageView>(R.id.item_checked).setSelected(item.selected)
    }
}

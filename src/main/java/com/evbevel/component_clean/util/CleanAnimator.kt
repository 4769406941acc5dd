package com.evbevel.component_clean.util

import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.evbevel.component_clean.R
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator
import kotlin.math.roundToLong

class CleanAnimator(duration: Long) : SlideInLeftAnimator() {
    init {
        val interpolator = AccelerateInterpolator()
        t0(interpolator)
        x(duration)
    }

    // the delay grows with the item's adapter position
    override fun o0(holder: RecyclerView.ViewHolder): Long {
        // A missing or non-Int position tag counts as position 0, so that item gets no delay.
        val currentPosition = holder.itemView.getTag(R.id.adapter_position) as? Int ?: 0
        return (currentPosition * o() / 2.0f).roundToLong()
    }
}

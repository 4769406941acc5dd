/*
 * Slides removed RecyclerView rows off to the left with an accelerating motion, delaying each row
 * by its adapter position. The constructor fixes the interpolator and the remove duration.
 * animateRemoveImpl builds the translation and takes its start delay from removeDelay.
 */
package com.evbevel.component_clean.util

import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.free.phone.cleaner.cooler.optimizer.R
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator
import kotlin.math.roundToLong

class CleanAnimator(duration: Long) : SlideInLeftAnimator() {
    init {
        interpolator = AccelerateInterpolator()
        removeDuration = duration
    }

    // the delay grows with the item's adapter position
    private fun removeDelay(holder: RecyclerView.ViewHolder): Long {
        // A missing tag, or one that is not an Int, counts as position 0, so that row starts with
        // no delay.
        val currentPosition = holder.itemView.getTag(R.id.adapter_position) as? Int ?: 0
        // The delay is position times half the duration: with a duration of 400 ms, position 3
        // waits 600 ms.
        return (currentPosition * removeDuration / 2.0f).roundToLong()
    }

    // SlideInLeftAnimator's remove animation, started after removeDelay (the library's own
    // getRemoveDelay can't be overridden).
    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate().apply {
            // Moving by the full root view width carries the row completely off screen.
            translationX(-holder.itemView.rootView.width.toFloat())
            duration = removeDuration
            interpolator = this@CleanAnimator.interpolator
            // The library's remove listener reports completion, so RecyclerView can recycle the
            // holder.
            setListener(DefaultRemoveAnimatorListener(holder))
            startDelay = removeDelay(holder)
        }.start()
    }
}

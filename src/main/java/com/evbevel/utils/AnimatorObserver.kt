/*
 * Binds a ValueAnimator to a Lifecycle. The animation pauses on ON_STOP, resumes on ON_START and
 * is cancelled on ON_DESTROY. Construction registers the observer. Cancellation unregisters it and
 * clears the view's value_animator tag, so neither the lifecycle nor the view keeps holding the
 * animator.
 */
package com.evbevel.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.free.phone.cleaner.cooler.optimizer.R

class AnimatorObserver(valueAnimator: ValueAnimator, view: View, lifecycle: Lifecycle) :
    LifecycleObserver {

    val animator: ValueAnimator = valueAnimator

    init {
        lifecycle.addObserver(this)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) = Unit

            override fun onAnimationCancel(animation: Animator) {
                // Removing the observer here covers any cancel, including the one made by clear(),
                // so no later lifecycle event reaches a dead animator.
                lifecycle.removeObserver(this@AnimatorObserver)
                view.setTag(R.id.value_animator, null)
            }

            override fun onAnimationStart(animation: Animator) = Unit
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        animator.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        if (animator.isRunning) {
            animator.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun resume() {
        // Only an animator paused by pause() is resumed, so one that was never started or has
        // already ended is left alone.
        if (animator.isPaused) {
            animator.resume()
        }
    }
}

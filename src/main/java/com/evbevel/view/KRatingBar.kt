package com.evbevel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.free.phone.cleaner.cooler.optimizer.R
import kotlin.math.ceil

/**
 * A row of five stars; touching sets the rating (1 to 5) and lifting the finger reports it.
 */
class KRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val starCount = 5
    private val fill = ContextCompat.getDrawable(context, R.drawable.sweep_icon_rating_fill)!!
    private val empty = ContextCompat.getDrawable(context, R.drawable.show_icon_rating_empty)!!
    private var listener: ((Float) -> Unit)? = null

    private var rating = 0f

    fun setOnRatingChangeListener(listener: (rating: Float) -> Unit) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(fill.intrinsicWidth * starCount + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(fill.intrinsicHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val starWidth = (width - paddingLeft - paddingRight) / starCount
        val size = minOf(starWidth, height - paddingTop - paddingBottom)
        for (i in 0 until starCount) {
            val star = if (i < rating) fill else empty
            val left = paddingLeft + i * starWidth + (starWidth - size) / 2
            star.setBounds(left, paddingTop, left + size, paddingTop + size)
            star.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val starWidth = (width - paddingLeft - paddingRight).toFloat() / starCount
        rating = ceil((event.x - paddingLeft) / starWidth).coerceIn(1f, starCount.toFloat())
        invalidate()
        if (event.action == MotionEvent.ACTION_UP) {
            listener?.invoke(rating)
        }
        return true
    }
}

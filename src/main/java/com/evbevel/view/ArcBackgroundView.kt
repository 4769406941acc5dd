/*
 * Draws a white half-disc behind its children and makes itself taller by the arc's depth at the
 * view edges, so the curve fits inside. onMeasure calls updateArc before any drawing, and onDraw
 * rebuilds the path from the bounds and offset stored there.
 */
package com.evbevel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt
import kotlin.math.sqrt
import timber.log.Timber

class ArcBackgroundView : FrameLayout {

    private var arcOffset: Float = 0f

    private val arcPath = Path()

    private val arcBounds = RectF()

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        setWillNotDraw(false)
        init()
    }

    fun init() {
        setWillNotDraw(false)
    }

    fun updateArc(width: Float, height: Float) {
        // Kotlin's indexed assignment calls RectF.set(left, top, right, bottom), giving a 3w
        // square whose circle has radius 1.5w and is centred on the view's horizontal middle.
        arcBounds[-width, 0f, 2f * width] = 3f * width

        // Sagitta of the arc (radius 1.5 * width) over the view's width
        val halfWidth = width / 2f
        val b = sqrt(1.5f * width * 1.5f * width - halfWidth * halfWidth)
        Timber.d("a= $halfWidth, b=$b, c=${1.5f * width}")
        // For width 100: halfWidth 50, radius 150, b = sqrt(22500 - 2500) ≈ 141.42, so arcOffset ≈
        // 8.58, which is how far the circle lies below the top at x = 0 and x = width.
        arcOffset = 1.5f * width - b
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        arcPath.reset()
        arcPath.moveTo(0f, 0f)
        // With forceMoveTo true the arc starts a new contour at its left end. Sweeping from -180°
        // by 180° traces the circle's upper half, and close() adds the straight chord, so only the
        // part between 0 and width shows.
        arcPath.arcTo(arcBounds, -180f, 180f, true)
        arcPath.close()
        canvas.drawPath(arcPath, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateArc(measuredWidth.toFloat(), measuredHeight.toFloat())
        // The height from super.onMeasure is extended by the sagitta, for example 8.58 rounded to
        // 9 at width 100.
        setMeasuredDimension(measuredWidth, (measuredHeight + arcOffset).roundToInt())
    }
}

/*
 * A base DialogFragment whose subclasses supply a layout id, bind their views and may adjust the
 * window's layout params. onCreateView inflates the layout, onViewCreated makes the dialog
 * non-cancelable and then calls bindContent, and onActivityCreated passes the window attributes
 * through adjustAttributes. computeWidth scales the screen size by a ratio, reading display
 * metrics lazily from the dialog's window, so it only works once the dialog has a window.
 */
package com.evbevel.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import kotlin.math.roundToInt

abstract class BaseDialog : DialogFragment() {
    enum class Orientation { HORIZONTAL, VERTICAL }

    abstract fun getLayoutId(): Int

    abstract fun bindContent()

    open fun adjustAttributes(attributes: WindowManager.LayoutParams) {}

    /**
     * Resolved once, on first access, from the dialog window's display; reading it before the
     * dialog has a window fails on the non-null assertion.
     */
    val metrics by lazy {
        DisplayMetrics().also {
            dialog?.window!!.windowManager.defaultDisplay.getMetrics(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not cancelable unless bindContent says otherwise.
        isCancelable = false
        bindContent()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window!!
        val attr = window.attributes
        adjustAttributes(attr)
        // Reassigning the params is what makes the window apply the subclass's changes.
        window.attributes = attr
    }

    /**
     * With HORIZONTAL on a 1080-pixel-wide screen and a ratio of 0.85, 1080 × 0.85 = 918.0, which
     * rounds to 918; VERTICAL uses the screen height instead.
     */
    fun computeWidth(orientation: Orientation, ratio: Float) =
        when (orientation) {
            Orientation.HORIZONTAL -> metrics.widthPixels
            Orientation.VERTICAL -> metrics.heightPixels
        }.times(ratio).roundToInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of 0 means the fragment supplies no view.
        return if (getLayoutId() != 0){
           inflater. inflate(getLayoutId(), container, false)
        } else {
            null
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

/*
 * A message dialog with optional positive and negative buttons, driven by a DialogConfig.
 * CommonDialog.create runs a block on a fresh config and hands it to the private constructor. The
 * no-arg constructor uses a default config, so a dialog made that way shows no message and no
 * buttons. bindContent reads the config to show or hide the message, the buttons and the divider,
 * wires clicks to the config's listeners and then applies cancelable. Views are found through
 * findCachedView, which remembers lookups by id until the view is destroyed.
 */
package com.evbevel.dialog

import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.free.phone.cleaner.cooler.optimizer.R

class CommonDialog private constructor(private val params: DialogConfig): BaseDialog() {

    constructor() : this(DialogConfig())

    companion object Builder {
        // The block runs with the config as its receiver, so it can set fields and call
        // setPositiveButton directly before build.
        fun create(block: DialogConfig.() -> Unit): CommonDialog = DialogConfig().apply(block).build()
    }

    override fun getLayoutId() = R.layout.dialog_common

    override fun bindContent() {
        (findCachedView(R.id.message) as TextView).run {
            // A non-zero messageRes wins even when messageText is also set; the message is hidden
            // only when neither is given.
            if (params.messageRes != 0) {
                visibility = View.VISIBLE
                if (params.messageRes != 0) {
                    setText(params.messageRes)
                }
            } else if (params.messageText != null) {
                visibility = View.VISIBLE
                setText(params.messageText)
            } else {
                visibility = View.GONE
            }
        }
        (findCachedView(R.id.negative) as Button).run {

            if (params.negativeRes != 0) {
                visibility = View.VISIBLE
                if (params.negativeRes != 0) {
                    setText(params.negativeRes)
                }
                // The handler only forwards the dialog and BUTTON_NEGATIVE to the listener;
                // nothing here dismisses the dialog.
                setOnClickListener {
                    params.negativeListener?.invoke(dialog!!, DialogInterface.BUTTON_NEGATIVE)
                }
            } else {
                visibility = View.GONE
            }
        }
        (findCachedView(R.id.positive) as Button).run {

            if (params.positiveRes != 0) {
                visibility = View.VISIBLE
                if (params.positiveRes != 0) {
                    setText(params.positiveRes)
                }
                setOnClickListener {
                    params.positiveListener?.invoke(dialog!!, DialogInterface.BUTTON_POSITIVE)
                }
            }else{
                visibility = View.GONE
            }
        }

        // The divider between the buttons is only shown when both buttons are visible
        val negativeVisible = (findCachedView(R.id.negative) as Button).visibility == View.VISIBLE

        // This reads the visibility set just above, so it must run after both buttons are bound.
        if (negativeVisible){
            val positiveVisible = (findCachedView(R.id.positive) as Button).visibility == View.VISIBLE
            if (!positiveVisible){
                findCachedView(R.id.buttonLine)!!.visibility = View.GONE
            }
        }else{
            findCachedView(R.id.buttonLine)!!.visibility = View.GONE
        }

        // Runs last, so it overrides the false that BaseDialog sets before bindContent; the
        // default is true.
        isCancelable = params.cancelable
    }


    override fun adjustAttributes(attributes: WindowManager.LayoutParams) {
        dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_dialog_bg)
        // This is 85% of the screen width, e.g. 918 px on a 1080 px screen. The dim stays at 0.1
        // because the config's setter for it is private.
        attributes.width = computeWidth(Orientation.HORIZONTAL, 0.85f)
        attributes.dimAmount = params.dimAmount
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismiss handling.
        params.dismissListener?.invoke()
    }


    /**
     * A lookup that finds nothing is stored as null and is searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache(){
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null){
            viewCache = HashMap()
        }
        var found = viewCache!![id]
        if (found == null) {
            // Without a root view (before creation or after destruction) nothing is cached and
            // null is returned, so bindContent's casts need the view to exist.
            val root = view ?: return null
            found = root.findViewById(id)
            viewCache!![id] = found
        }
        return found
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops references to the destroyed views, so a recreated view is looked up
        // afresh.
        clearViewCache()
    }


    /**
     * Button ids and listeners can only be set as pairs through the set…Button methods, which are
     * the only public way to make a button visible.
     */
    class DialogConfig {
        var messageRes = 0
        var messageText: String? = null
        var positiveRes = 0
            private set
        var positiveListener: ((DialogInterface, which: Int) -> Unit)? = null
            private set
        var negativeRes = 0
            private set
        var negativeListener: ((DialogInterface, which: Int) -> Unit)? = null
            private set
        var dismissListener: (() -> Unit)? = null
        var cancelable: Boolean = true
        var dimAmount = 0.1f
            private set

        /**
         * With the default id, setNegativeButton { _, _ -> } alone shows a button labelled with
         * R.string.cancel.
         */
        fun setNegativeButton(resId: Int = R.string.cancel, listener: (DialogInterface, which: Int) -> Unit) {
            negativeRes = resId
            negativeListener = listener
        }

        fun setPositiveButton(resId: Int = R.string.confirm, listener: (DialogInterface, which: Int) -> Unit) {
            positiveRes = resId
            positiveListener = listener
        }

        fun build() = CommonDialog(this)
    }
}

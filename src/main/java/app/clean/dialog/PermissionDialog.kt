/*
 * Shows a permission prompt that cannot be cancelled. It inflates its layout when first shown,
 * optionally replaces the layout's texts with string resources, and passes the two button taps to
 * a PermissionListener. Neither button dismisses the dialog, so the listener has to do it.
 */
package app.clean.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.free.phone.cleaner.cooler.optimizer.R

class PermissionDialog : Dialog {
    var listener: PermissionListener? = null
        private set
    /**
     * A value of 0 means no override, so the text from the layout stays.
     */
    private var titleRes = 0
    private var content1Res = 0
    private var content2Res = 0
    private var cancelRes = 0
    private var confirmRes = 0
    constructor(context: Context) : super(context, R.style.RateDialog)

    private fun bindViews(){
        if (titleRes != 0) { findViewById<TextView>(R.id.tv_permission_name).setText(titleRes) }
        if (content1Res != 0) { findViewById<TextView>(R.id.tv_content1).setText(content1Res) }
        if (content2Res != 0) { findViewById<TextView>(R.id.tv_content2).setText(content2Res) }
        if (cancelRes != 0) { findViewById<TextView>(R.id.btn_cancel).setText(cancelRes) }
        // Click handlers are attached even when no listener is set, in which case taps do nothing.
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener{
            listener?.onCancel();
        }
        if (confirmRes != 0) { findViewById<TextView>(R.id.btn_confirm).setText(confirmRes) }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener{
            listener?.onConfirm();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permissions);
        setCanceledOnTouchOutside(false)
        // Back and outside touches are both blocked, so the two buttons are the only way out.
        setCancelable(false)
        bindViews();
    }

    fun setOnClickListener(listener: PermissionListener?){
        this.listener = listener;
    }

    /**
     * Returns this so the listener can be set in a call chain before show().
     */
    fun withListener(listener: PermissionListener?) : PermissionDialog {
        this.listener = listener;
        return this;
    }

    interface PermissionListener{
        fun onConfirm();
        fun onCancel();
    }
}

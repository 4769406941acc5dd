/*
 * Shows a promotional dialog and passes taps on its continue button and close icon to a
 * PromoListener. Neither tap dismisses the dialog by itself.
 */
package app.clean.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.free.phone.cleaner.cooler.optimizer.R

class PromoDialog : Dialog {
    var listener: PromoListener? = null
        private set
    constructor(context: Context) : super(context, R.style.RateDialog)

    private fun bindViews(){
        findViewById<Button>(R.id.btn_continue).setOnClickListener{
            listener?.onContinue()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            listener?.onClose()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vp);
        // Only outside touches are blocked. setCancelable keeps its default, so the back key can
        // still cancel the dialog without calling the listener.
        setCanceledOnTouchOutside(false)
        bindViews();
    }

    fun setOnClickListener(listener: PromoListener?){
        this.listener = listener;
    }

    /**
     * Returns this so the listener can be set in a call chain before show().
     */
    fun withListener(listener: PromoListener?): PromoDialog{
        this.listener = listener;
        return this;
    }

    interface PromoListener{
        fun onContinue();
        fun onClose();
    }
}

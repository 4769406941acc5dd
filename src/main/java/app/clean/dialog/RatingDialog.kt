/*
 * Shows a star-rating dialog that reports the chosen rating to a RatingListener after a 500 ms
 * delay.
 */
package app.clean.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.view.KRatingBar

class RatingDialog : Dialog {
    var listener: RatingListener? = null
        private set
    constructor(context: Context) : super(context, R.style.RateDialog)

    private fun bindViews(){
        // A rating above 3, such as 4 or 5, calls onRated and leaves the dialog open. A rating of
        // 3 or below calls onDismissed and then dismisses. Both callbacks are posted on the rating
        // bar's view, so they run shortly after the tap.
        findViewById<KRatingBar>(R.id.ratingBar).setOnRatingChangeListener{ rating ->
            if(rating > 3){
                findViewById<KRatingBar>(R.id.ratingBar).postDelayed({
                    listener?.onRated();
                }, 500)
            }else{
                findViewById<KRatingBar>(R.id.ratingBar).postDelayed({
                    listener?.onDismissed();
                    dismiss()
                }, 500);
            }

        }
        // The close icon dismisses the dialog without notifying the listener.
        findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener{
            dismiss();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_score);
        setCanceledOnTouchOutside(false)
        bindViews();
    }

    fun setOnClickListener(listener: RatingListener?) {
        this.listener = listener;
    }

    fun withListener(listener: RatingListener?): RatingDialog {
        this.listener = listener;
        return this;
    }

    interface RatingListener {
        fun onRated();
        fun onDismissed();
    }
}

package app.running.result

import com.google.android.gms.ads.formats.UnifiedNativeAdView
import g.e.a.a.a.e.a

class ResultCard : a {
    var viewType: Int? = null
    var content: String? = null
    var title: String? = null
    var buttonText: String? = null
    var iconRes: Int? = null
    var adView: UnifiedNativeAdView? = null

    override fun a(): Int {
        // viewType must be set before this is called; null throws.
        return viewType!!
    }

    companion object {
        /**
         * One view shared by every ad card.
         */
        var sharedAdView: UnifiedNativeAdView? =null
    }

}

/*
 * Holds one entry for a multi-item adapter list; itemType comes from viewType, and the text, icon
 * and ad fields are all optional.
 */
package app.running.result

import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.chad.library.adapter.base.entity.MultiItemEntity

class ResultCard : MultiItemEntity {
    var viewType: Int? = null
    var content: String? = null
    var title: String? = null
    var buttonText: String? = null
    var iconRes: Int? = null
    var adView: UnifiedNativeAdView? = null

    override val itemType: Int
        // viewType must be set before this is read; null throws.
        get() = viewType!!

    companion object {
        /**
         * One ad view shared by every ad card built from it.
         */
        var sharedAdView: UnifiedNativeAdView? =null
    }

}

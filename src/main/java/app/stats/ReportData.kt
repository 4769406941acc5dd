/*
 * Mutable holder for one ad report, with each field nullable and null by default.
 */
package app.stats

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ReportData {
    var type: String? = null
    var adPlaceID: String? = null
    var timestamp: Long? = null
    var interstitialAd: InterstitialAd? = null
    var weight: String? = null
    var size: String? = null
    var nativeAd: UnifiedNativeAd? = null
}

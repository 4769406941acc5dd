package unnamed

/**
 * The remote config as the app applies it: AdManager.loadGlobalConfig copies GlobalConfig's values
 * here (same names), VpsManager the VPS response's certificate; the screens read them.
 */
object AppConfig {
    // Ads: adStatus 1 skips the blocked check; the switches come from each position's adSwitch.
    var adStatus = 0
    var isAdBlocked = false
    var startAdSwitch = false
    var finishAdSwitch = false
    var recommendAdSwitch = false

    // A daily limit of 0 means no limit.
    var adLimit = 0

    // Upgrade: the version count, notice text, target and mandatoryUpdate (0 optional, 1 forced).
    var appVerLimit = 0
    var text: String? = null
    var jumpPkgName: String? = null
    var mandatoryUpdate = 0

    // Notice triggers.
    var garbageTrigger1 = false
    var garbageTrigger2 = false
    var cpuTrigger = false
    var speedUpTrigger = false
    var powerSaveTrigger = false

    // The net-unsafe notice shows unless this is set.
    var netUnsafeNoticeOff = false

    // Minutes a cached config stays fresh.
    var pullSpacing = 0
    var vpnLoadAd = 0

    // Splash while a start ad loads: startMode 1 (or the splash switched off) waits the stored
    // start-page time, otherwise one second. No config field sets them.
    var startMode = 1
    var isSplashEnabled = true

    // 1: offer the VPN permission at launch; vpGuidance 1: the home VPN promo; resultNavController
    // 1: the result page's ad card first.
    var lauchVpGet = 0
    var vpGuidance = 0
    var resultNavController = 0

    // The VPS response's credential URL and version (version 1 or less: the bundled credential).
    var certUrl = ""
    var certVer = 0
}

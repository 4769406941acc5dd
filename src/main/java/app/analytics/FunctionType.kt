/*
 * Function categories, each with the label string sent in analytics events.
 */
package app.analytics

enum class FunctionType(val label: String) {
    CLEAN("cleaning"),
    BATTERY("battery"),
    CPU("CPU"),
    VPN("VPN"),
    SPEEDUP("speedup")
}

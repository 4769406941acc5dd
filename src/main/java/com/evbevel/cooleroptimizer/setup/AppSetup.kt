package com.evbevel.cooleroptimizer.setup

import android.app.Application
import com.evbevel.ui.VpnActivity
import g.i.vpncore.VpnFactoryRegistry
import g.i.vpncore.VpnSdk

/**
 * Process-start setup of the VPN SDK: registers and initializes the engine factories that
 * VpnStatusService connects through, and names the screen the VPN notification opens.
 */
object AppSetup {
    fun init(app: Application) {
        VpnFactoryRegistry.vpnActivity = VpnActivity::class.java
        VpnSdk.initialize(app)
    }
}

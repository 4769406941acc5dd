/*
 * ARouter injection for StartActivity: it looks up the SerializationService, then copies the "key"
 * boolean extra into startHome, keeping the current value when the extra or the whole extras
 * bundle is missing.
 */
package com.evbevel.cooleroptimizer.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StartActivity$$ARouter$$Autowired`: ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)

        val activity = target as StartActivity
        val extras = activity.getIntent().getExtras()
        activity.startHome = extras?.getBoolean(
            "key",
            activity.startHome
        ) ?: activity.startHome
    }
}

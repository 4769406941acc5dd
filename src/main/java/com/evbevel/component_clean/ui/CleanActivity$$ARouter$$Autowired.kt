/*
 * Copies the "size" long extra from a CleanActivity's launch intent into its garbageSize field,
 * keeping the field's current value when the extra is absent, after looking up the router's
 * serialization service.
 */
package com.evbevel.component_clean.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CleanActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService=ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CleanActivity
    substitute.garbageSize = substitute.intent.getLongExtra("size", substitute.garbageSize)
  }
}

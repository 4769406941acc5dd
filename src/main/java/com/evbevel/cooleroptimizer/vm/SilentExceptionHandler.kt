/*
 * Coroutine exception handler that does nothing with the uncaught exceptions it receives, so a
 * failing coroutine is neither logged nor rethrown.
 */
package com.evbevel.cooleroptimizer.vm

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SilentExceptionHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler  {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

    }

}

/*
 * A coroutine exception handler whose handleException body is empty, so exceptions passed to it
 * are dropped; the caller supplies its context key.
 */
package com.evbevel.vm

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineExceptionHandlerImpl(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}

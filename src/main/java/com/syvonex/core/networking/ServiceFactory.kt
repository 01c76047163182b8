/*
 * Creates services whose defaults write null fields and add the interceptor's headers unless told
 * otherwise.
 */
package com.syvonex.core.networking

interface ServiceFactory {
  fun <S> createService(
    serviceClass: Class<S>,
    headers: Map<String, String>? = null,
    serializeNulls: Boolean = true,
    addSignature: Boolean = true
  ): S
}

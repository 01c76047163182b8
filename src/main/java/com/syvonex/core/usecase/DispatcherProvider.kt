/*
 * Lets callers obtain the main and IO dispatchers without naming Dispatchers directly.
 */
package com.syvonex.core.usecase

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
	val mainDispatcher: CoroutineDispatcher
	val ioDispatcher: CoroutineDispatcher
}

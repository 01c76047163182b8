/*
 * Supplies the standard kotlinx dispatchers, reading Dispatchers.Main and Dispatchers.IO on each
 * access.
 */
package com.syvonex.core.usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider: DispatcherProvider {
	override val mainDispatcher: CoroutineDispatcher
		get() = Dispatchers.Main
	override val ioDispatcher: CoroutineDispatcher
		get() = Dispatchers.IO
}

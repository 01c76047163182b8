package com.syvonex.core.player

/**
 * An object that can be destroyed.
 */
interface Destroyable { fun destroy() }

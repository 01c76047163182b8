package com.syvonex.annotations.data.api.serialization

/**
 * Turns the data it was built with into JSON; null when there is nothing to serialize.
 */
internal interface ISerializer {
    fun execute(): String?
}

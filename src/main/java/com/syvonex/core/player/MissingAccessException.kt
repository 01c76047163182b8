package com.syvonex.core.player

/**
 * Thrown when an operation is performed without the required permission.
 */
class MissingAccessException(message: String = "Missing permission for operation") : Exception(message)

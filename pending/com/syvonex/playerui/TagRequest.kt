package com.syvonex.playerui

class TagRequest(internal val source: MenuItem2, internal val note: String?) {
  /**
   * Builds a request with no note, leaving note null.
   */
  constructor(source: MenuItem2) : this(source, null)

  companion object
}

/*
 * Holds a menu option and an optional note, which is null by default.
 */
package com.syvonex.playerui

class TagRequest(internal val source: MenuOption, internal val note: String?) {
  constructor(source: MenuOption) : this(source, null)

  companion object
}

/*
 * Pairs a mutable Tag list with an integer position, defaulting to empty and zero.
 */
package com.syvonex.tagging.model

class TagList(val tags: MutableList<Tag> = mutableListOf(),
                   var position: Int = 0)

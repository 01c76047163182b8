/*
 * Pairs a read-only section list, empty by default, with a mutable position starting at zero.
 */
package com.syvonex.tagging.model

class SectionList(val sections: List<Section> = ArrayList(), var position: Int = 0)

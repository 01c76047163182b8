/*
 * Section tag item with a title, sort number, and start and end Unix timestamps.
 */
package tv.syvonex.coaching.core.presentation.model

class SectionItem : SectionTagItem() {
    var endUnixTimestamp: Long? = null
    var sortedNumber: Int? = null
    var startUnixTimestamp: Long? = null
    var title: String? = null
}

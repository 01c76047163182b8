/*
 * Turns section list replies into domain Section objects. toSections walks the reply's result
 * list, lets toSection map each item and keeps only the items that map. A null reply, data or
 * result yields an empty list with total 0.
 */
package app.tagging

import api.response.SectionItem2
import api.response.SectionListResponse
import com.syvonex.tagging.model.Section
import com.syvonex.tagging.model.SectionList
import com.syvonex.tagging.model.SyncStatus

object SectionMapper {
    @JvmStatic
    fun toSection(item: SectionItem2): Section? {
        var section: Section? = null
        try {
            // A null id, targetId or title makes !! throw; the catch logs it and null is returned,
            // so one bad item is dropped rather than failing the list. Timestamps are scaled by
            // 1000, so 12 becomes 12000.
            section = Section(
                item.id!!, // sectionId
                item.targetId!!, // eventId
                item.title!!, // title
                item.startTimePts, // startTime
                item.endTimePts, // endTime
                item.startTimeTs?.let { t -> (t * 1000L).toLong() }, // startUnixTimestamp
                item.endTimeTs?.let { t -> (t * 1000L).toLong() }, // endUnixTimestamp
                item.createdAt, // createdAt
                SyncStatus.parse(item.status) // status
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return section
    }

    @JvmStatic
    fun toSections(response: SectionListResponse?): SectionList {
        val sections: MutableList<Section> = ArrayList()
        val data = response?.data
        val result = data?.result
        if (null != result) {
            for (item in result) {
                toSection(item)?.let { section -> sections.add(section) }
            }
        }
        // The total comes from the server, so it can exceed sections.size when items were dropped.
        val total = data?.total ?: 0
        return SectionList(sections, total);
    }
}

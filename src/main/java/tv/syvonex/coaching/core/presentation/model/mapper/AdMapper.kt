/*
 * Converts the ad response entity into a list of Ad objects, each holding an item's url and time
 * offset.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import tv.syvonex.coaching.core.api.model.ad.GetAdEntity
import tv.syvonex.coaching.core.presentation.model.ad.Ad

object AdMapper {

    fun fromServer(list: GetAdEntity?): List<Ad> {
        val results: MutableList<Ad> = mutableListOf()

        // A null response or null data gives an empty list, and items without attributes are
        // skipped.
        list?.data?.let {
            it.forEach { item ->
                item.attributes?.let {
                    results.add(fromServer(it))
                }
            }
        }

        return results
    }

    fun fromServer(entity: GetAdEntity.AttributesEntity): Ad {
        return Ad(
            entity.url,
            entity.timeOffset
        )
    }
}

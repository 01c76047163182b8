/*
 * Builds the JSON for a whole annotation document from SerializableData. Stored entities are kept,
 * each new Shape becomes a drawable and then a DrawableEntity, and all of them are wrapped in one
 * AnnotationEntity with the version, duration and operations before Gson writes it.
 */
package com.syvonex.annotations.data.api.serialization

import android.util.Log
import com.google.gson.Gson
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.annotations.data.api.entity.format.DrawableEntity
import com.syvonex.annotations.data.drawable.AnnotationDrawable

internal class AnnotationsSerializer(
        private val data: SerializableData
) : ISerializer {

    private companion object {
        const val TAG = "AnnotationsSerializer"
    }

    private val gson: Gson = Gson()

    override fun execute(): String? {
        // A null shape list returns null, but an empty list still produces JSON that holds only
        // the previous entities.
        if (data.shapeLayers == null) {
            Log.d(TAG, "Incorrect data for Json serialization. Nothing to serialize.")
            return null
        }

        val mergedEntities = mutableListOf<DrawableEntity>()

        data.previousEntities?.let {
            Log.d(TAG, "Adding previous entities")
            mergedEntities.addAll(it)
        }

        Log.d(TAG, "Converting new Annotations to drawables")
        val drawables: MutableList<AnnotationDrawable> = mutableListOf()
        data.shapeLayers.forEach {
            drawables.add(it.getDrawable())
        }

        Log.d(TAG, "Converting new Annotations to entities")
        val newEntities: MutableList<DrawableEntity> = mutableListOf()
        drawables.forEach {
            newEntities.add(
                    it.toEntity()
            )
        }

        // New entities go after the previous ones and nothing is deduplicated; for example, 2
        // previous entities plus 3 shapes gives 5 entities.
        mergedEntities.addAll(newEntities)

        Log.d(TAG, "Serializing of ${mergedEntities.size} entities to JSON")
        // A null version becomes an empty string, and null operations become an empty list.
        val entity = AnnotationEntity(data.formatVersion.orEmpty(), data.duration, mergedEntities, data.operations.orEmpty())

        val jsonString = gson.toJson(entity)
        Log.d(TAG, "Serialized JSON: $jsonString")
        return jsonString
    }
}

/*
 * Parses the JSON string given at construction into an AnnotationEntity with Gson and logs the
 * result; each instance keeps its own Gson and parses only that stored string.
 */
package com.syvonex.annotations.data.api.serialization

import android.util.Log
import com.google.gson.Gson
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity

internal class AnnotationsDeserializer(
        private val rawJson: String
) : IDeserializer {

    private val TAG = "${AnnotationsDeserializer::class.java.simpleName}"

    private val gson: Gson = Gson()

    override fun execute(): AnnotationEntity {
        Log.d(TAG, "Deserializing entity")
        // Gson fills AnnotationEntity's fields by reflection, and malformed JSON makes it throw
        // JsonSyntaxException.
        val entity: AnnotationEntity = gson.fromJson(
                rawJson, AnnotationEntity::class.java
        )
        Log.d(TAG, "Entity after deserialization: $entity")
        return entity
    }
}

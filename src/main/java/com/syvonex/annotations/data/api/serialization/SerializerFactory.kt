/*
 * Static entry points that build a new serializer or deserializer on each call; @JvmStatic lets
 * Java call them on the class without going through Companion.
 */
package com.syvonex.annotations.data.api.serialization

internal class SerializerFactory {

    companion object {

        @JvmStatic
        fun createDeserializer(rawJson: String): AnnotationsDeserializer {
            return AnnotationsDeserializer(rawJson)
        }

        @JvmStatic
        fun createSerializer(serializableData: SerializableData): AnnotationsSerializer {
            return AnnotationsSerializer(serializableData)
        }
    }
}

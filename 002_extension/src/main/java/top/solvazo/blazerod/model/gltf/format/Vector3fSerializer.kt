// Stand-in for the library's Vector3fSerializer, written from its callers in the extension package.
package top.solvazo.blazerod.model.gltf.format

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import org.joml.Vector3f

/**
 * Writes and reads a Vector3f as an array of three numbers, as glTF writes vectors.
 */
class Vector3fSerializer : KSerializer<Vector3f> {
    private val arraySerializer = FloatArraySerializer()

    override val descriptor: SerialDescriptor = arraySerializer.descriptor

    override fun serialize(encoder: Encoder, value: Vector3f) =
        encoder.encodeSerializableValue(arraySerializer, floatArrayOf(value.x, value.y, value.z))

    override fun deserialize(decoder: Decoder): Vector3f {
        val array = decoder.decodeSerializableValue(arraySerializer)
        if (array.size != 3) throw SerializationException("Expected 3 numbers for a Vector3f, got ${array.size}")
        return Vector3f(array)
    }
}

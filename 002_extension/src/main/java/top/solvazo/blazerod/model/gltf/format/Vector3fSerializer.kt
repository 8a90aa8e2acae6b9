/*
 * Maps a Vector3f to and from a float array by delegating to kotlinx's FloatArraySerializer.
 */
package top.solvazo.blazerod.model.gltf.format

import kotlinx.serialization.KSerializer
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

    /**
     * Sharing the array's descriptor makes formats treat the vector as a list of floats rather
     * than an object with x, y and z keys.
     */
    override val descriptor: SerialDescriptor = arraySerializer.descriptor

    override fun serialize(encoder: Encoder, value: Vector3f) =
        encoder.encodeSerializableValue(arraySerializer, floatArrayOf(value.x, value.y, value.z))

    override fun deserialize(decoder: Decoder): Vector3f = Vector3f(decoder.decodeSerializableValue(arraySerializer))
}

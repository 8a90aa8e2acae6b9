package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer

import org.joml.Vector3f

import top.solvazo.blazerod.model.gltf.format.Vector3fSerializer

/**
 * Same delegation as the capsule offset, but kept as a separate object.
 */
internal object CapsuleTailVector3fSerializer : KSerializer<Vector3f> by Vector3fSerializer()

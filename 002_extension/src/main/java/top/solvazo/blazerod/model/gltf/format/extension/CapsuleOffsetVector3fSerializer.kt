/*
 * Serializes a JOML Vector3f by forwarding every KSerializer member to one Vector3fSerializer
 * instance.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer

import org.joml.Vector3f

import top.solvazo.blazerod.model.gltf.format.Vector3fSerializer

internal object CapsuleOffsetVector3fSerializer : KSerializer<Vector3f> by Vector3fSerializer()

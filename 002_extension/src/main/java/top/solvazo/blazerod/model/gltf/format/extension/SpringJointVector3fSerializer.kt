/*
 * Serializes a JOML Vector3f by passing every KSerializer call to its own Vector3fSerializer
 * instance.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer

import org.joml.Vector3f

import top.solvazo.blazerod.model.gltf.format.Vector3fSerializer

internal object SpringJointVector3fSerializer : KSerializer<Vector3f> by Vector3fSerializer()

/*
 * Handles a single JOML Vector3f by delegating descriptor, encoding and decoding to a
 * Vector3fSerializer.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer

import org.joml.Vector3f

import top.solvazo.blazerod.model.gltf.format.Vector3fSerializer

internal object SphereCompanionVector3fSerializer : KSerializer<Vector3f> by Vector3fSerializer()

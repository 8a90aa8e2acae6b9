/*
 * Forwards every KSerializer member for Collider.Shape to Shape.serializer() without changing its
 * behavior.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer

internal object ColliderShapeSerializer :
    KSerializer<VrmSpringBoneExtension.Collider.Shape> by VrmSpringBoneExtension.Collider.Shape.serializer()

/*
 * Encodes and decodes a list of colliders, running each element through Collider.serializer() in
 * order.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

internal object ColliderListSerializer :
    KSerializer<List<VrmSpringBoneExtension.Collider>> by ListSerializer(VrmSpringBoneExtension.Collider.serializer())

/*
 * Encodes and decodes a list of VrmSpringBoneExtension.ColliderGroup values, each element passing
 * through ColliderGroup.serializer() inside ListSerializer.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

internal object ColliderGroupListSerializer :
    KSerializer<List<VrmSpringBoneExtension.ColliderGroup>> by ListSerializer(VrmSpringBoneExtension.ColliderGroup.serializer())

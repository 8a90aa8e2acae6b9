/*
 * Encodes and decodes a list of spring joints, handing each element to Spring.Joint.serializer()
 * inside ListSerializer.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

internal object SpringJointListSerializer :
    KSerializer<List<VrmSpringBoneExtension.Spring.Joint>> by ListSerializer(VrmSpringBoneExtension.Spring.Joint.serializer())

/*
 * Encodes and decodes a list of springs in order, each element going through Spring.serializer().
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

internal object SpringListSerializer :
    KSerializer<List<VrmSpringBoneExtension.Spring>> by ListSerializer(VrmSpringBoneExtension.Spring.serializer())

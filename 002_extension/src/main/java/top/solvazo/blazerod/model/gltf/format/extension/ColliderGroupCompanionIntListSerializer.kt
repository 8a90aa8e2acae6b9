/*
 * Encodes and decodes a List<Int> element by element through ListSerializer wrapping
 * Int.serializer(), keeping order.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

internal object ColliderGroupCompanionIntListSerializer : KSerializer<List<Int>> by ListSerializer(Int.serializer())

/*
 * Checks the extension's JSON form under the default Json configuration: a full round trip, and
 * how collider index arrays and shape names decode.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

import top.solvazo.blazerod.model.gltf.format.extension.VrmSpringBoneExtension.Collider
import top.solvazo.blazerod.model.gltf.format.extension.VrmSpringBoneExtension.Collider.Shape
import top.solvazo.blazerod.model.gltf.format.extension.VrmSpringBoneExtension.Spring

class VrmSpringBoneExtensionTest {
    private val serializer = VrmSpringBoneExtension.serializer()

    @Test
    fun roundTrip() {
        val extension = VrmSpringBoneExtension(
            specVersion = "1.0",
            colliders = listOf(
                Collider(1, Shape.Sphere(Vector3f(0f, 1f, 0f), 0.5f)),
                Collider(2, Shape.Capsule(Vector3f(), 0.25f, Vector3f(0f, 0f, 1f))),
            ),
            colliderGroups = listOf(VrmSpringBoneExtension.ColliderGroup("group", listOf(0, 1))),
            springs = listOf(
                Spring("hair", listOf(Spring.Joint(3), Spring.Joint(4, stiffness = 2f)), listOf(0), center = 0),
            ),
        )
        val json = Json.encodeToString(serializer, extension)
        // Default Json leaves out values equal to their defaults, so the capsule's zero offset is
        // not written and this match can only come from the sphere's offset.
        assertTrue("\"offset\":[0.0,1.0,0.0]" in json, json)
        // Equality holds only if decoding restores the omitted defaults, such as the joints' drag
        // and gravity direction and the first joint's stiffness.
        assertEquals(extension, Json.decodeFromString(serializer, json))
    }

    @Test
    fun emptyIndexArrayIsEmptyList() {
        // An empty array gives an empty list, not null.
        val group = Json.decodeFromString(VrmSpringBoneExtension.ColliderGroup.serializer(), """{"colliders":[]}""")
        assertEquals(emptyList<Int>(), group.colliders)
    }

    @Test
    fun nonIntegerIndexFails() {
        assertThrows<SerializationException> {
            // 1.5 cannot be read as an Int, so decoding throws.
            Json.decodeFromString(VrmSpringBoneExtension.ColliderGroup.serializer(), """{"colliders":[1.5]}""")
        }
    }

    @Test
    fun unlistedShapeFails() {
        assertThrows<SerializationException> {
            // "box" is neither sphere nor capsule.
            Json.decodeFromString(Collider.serializer(), """{"node":0,"shape":["box",{}]}""")
        }
    }
}

/*
 * Models the spring bone extension as kotlinx-serializable data classes nested under one root:
 * colliders, collider groups and springs, with each spring holding joints. Each list and vector
 * field names its own serializer instead of the default one. A property with a default may be
 * absent from the input and then takes that default, while a property without one must be present
 * or decoding fails.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import org.joml.Vector3f

/**
 * The VRMC_springBone 1.0 glTF extension: colliders, collider groups and springs.
 */
@Serializable
data class VrmSpringBoneExtension(
    val specVersion: String? = null,
    @Serializable(with = ColliderListSerializer::class)
    val colliders: List<Collider>? = null,
    @Serializable(with = ColliderGroupListSerializer::class)
    val colliderGroups: List<ColliderGroup>? = null,
    @Serializable(with = SpringListSerializer::class)
    val springs: List<Spring>? = null,
) {
    @Serializable
    data class Collider(
        val node: Int,
        @Serializable(with = ColliderShapeSerializer::class)
        val shape: Shape,
    ) {
        @Serializable(with = ShapeCompanionSealedSerializer::class)
        sealed class Shape {
            @Serializable
            @SerialName("sphere")
            data class Sphere(
                @Serializable(with = SphereCompanionVector3fSerializer::class)
                val offset: Vector3f = Vector3f(),
                val radius: Float = 0f,
            ) : Shape()

            @Serializable
            @SerialName("capsule")
            data class Capsule(
                @Serializable(with = CapsuleOffsetVector3fSerializer::class)
                val offset: Vector3f = Vector3f(),
                val radius: Float = 0f,
                @Serializable(with = CapsuleTailVector3fSerializer::class)
                val tail: Vector3f = Vector3f(),
            ) : Shape()
        }
    }

    @Serializable
    data class ColliderGroup(
        val name: String? = null,
        @Serializable(with = ColliderGroupCompanionIntListSerializer::class)
        val colliders: List<Int>,
    )

    @Serializable
    data class Spring(
        val name: String? = null,
        @Serializable(with = SpringJointListSerializer::class)
        val joints: List<Joint>,
        @Serializable(with = SpringIntListSerializer::class)
        val colliderGroups: List<Int>? = null,
        val center: Int? = null,
    ) {
        /**
         * Defaults are stiffness 1, gravityPower 0, a gravity direction pointing down along -y and
         * drag 0.5; each default Vector3f is created anew for every instance, so mutating one
         * joint's vector leaves the others alone.
         */
        @Serializable
        data class Joint(
            val node: Int,
            val hitRadius: Float = 0f,
            val stiffness: Float = 1f,
            val gravityPower: Float = 0f,
            @Serializable(with = SpringJointVector3fSerializer::class)
            val gravityDir: Vector3f = Vector3f(0f, -1f, 0f),
            val dragForce: Float = 0.5f,
        )
    }
}

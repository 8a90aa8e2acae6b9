/*
 * Serializes the sealed collider Shape polymorphically: encoding picks the Capsule or Sphere
 * serializer by the value's class, and decoding picks it by the serial name stored with the value.
 */
package top.solvazo.blazerod.model.gltf.format.extension

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * Subclasses and their serializers pair up by array position, so both arrays must keep the same
 * order.
 */
internal object ShapeCompanionSealedSerializer :
    KSerializer<VrmSpringBoneExtension.Collider.Shape> by SealedClassSerializer(
        serialName = "top.solvazo.blazerod.model.gltf.format.extension.VrmSpringBoneExtension.Collider.Shape",
        baseClass = VrmSpringBoneExtension.Collider.Shape::class,
        subclasses = arrayOf(
            VrmSpringBoneExtension.Collider.Shape.Capsule::class,
            VrmSpringBoneExtension.Collider.Shape.Sphere::class,
        ),
        subclassSerializers = arrayOf(
            VrmSpringBoneExtension.Collider.Shape.Capsule.serializer(),
            VrmSpringBoneExtension.Collider.Shape.Sphere.serializer(),
        )
    )

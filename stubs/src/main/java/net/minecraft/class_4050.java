// Stand-in for Minecraft's EntityPose: STANDING, FALL_FLYING and SWIMMING.
package net.minecraft;

public enum class_4050 {
    field_18076,
    field_18077,
    field_18079
}

// Stand-in for Minecraft's StatusEffects: the ones the mod gives and takes.
package net.minecraft;

public enum class_1294 {
    field_5898,
    field_5904,
    field_5907,
    field_5910,
    field_5913,
    field_5918,
    field_5924
}

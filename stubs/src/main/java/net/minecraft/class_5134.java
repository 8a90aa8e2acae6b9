// Stand-in for Minecraft's EntityAttributes: the scale attribute.
package net.minecraft;

public enum class_5134 {
    field_47760
}

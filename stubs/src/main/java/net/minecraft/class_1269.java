// Stand-in for Minecraft's ActionResult: PASS, SUCCESS and CONSUME.
package net.minecraft;

public enum class_1269 {
    field_5811,
    field_5812,
    field_21466
}

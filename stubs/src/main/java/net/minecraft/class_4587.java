// Stand-in for Minecraft's MatrixStack, passed through only.
package net.minecraft;

public class class_4587 {
}

// Stand-in for Minecraft's Frustum, passed through only.
package net.minecraft;

public class class_4604 {
}

// Stand-in for Minecraft's ParticleEffect, named by its ParticleTypes field.
package net.minecraft;

public record class_2394(String id) {
}

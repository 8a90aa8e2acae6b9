// Stand-in for Minecraft's ParticleTypes: the ones the mod spawns.
package net.minecraft;

/**
 * Each is a bare name; Minecraft's are registered particle types, whose ids differ from these
 * field names.
 */
public final class class_2398 {
    public static final class_2394 field_11203 = new class_2394("field_11203");
    public static final class_2394 field_11205 = new class_2394("field_11205");
    public static final class_2394 field_11207 = new class_2394("field_11207");
    public static final class_2394 field_11215 = new class_2394("field_11215");
    public static final class_2394 field_11220 = new class_2394("field_11220");
    public static final class_2394 field_11221 = new class_2394("field_11221");
    public static final class_2394 field_11227 = new class_2394("field_11227");
    public static final class_2394 field_11239 = new class_2394("field_11239");
    public static final class_2394 field_11240 = new class_2394("field_11240");
    public static final class_2394 field_11248 = new class_2394("field_11248");
    public static final class_2394 field_11251 = new class_2394("field_11251");
    public static final class_2394 field_17909 = new class_2394("field_17909");
    public static final class_2394 field_27783 = new class_2394("field_27783");
    public static final class_2394 field_29644 = new class_2394("field_29644");

    private class_2398() {
    }
}

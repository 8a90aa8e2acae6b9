// Stand-in for Minecraft's SoundEvents: the ones the mod plays; four are registry entries.
package net.minecraft;

public final class class_3417 {
    /**
     * Each id here is just the field's name, where a Minecraft SoundEvent carries a namespaced
     * identifier.
     */
    public static final class_3414 field_14698 = new class_3414("field_14698");
    public static final class_3414 field_14703 = new class_3414("field_14703");
    public static final class_3414 field_14706 = new class_3414("field_14706");
    public static final class_3414 field_14891 = new class_3414("field_14891");
    public static final class_3414 field_14970 = new class_3414("field_14970");
    public static final class_3414 field_14981 = new class_3414("field_14981");
    public static final class_3414 field_15013 = new class_3414("field_15013");
    public static final class_3414 field_19344 = new class_3414("field_19344");
    public static final class_3414 field_38830 = new class_3414("field_38830");
    public static final class_6880<class_3414> field_14606 = new class_6880<>(new class_3414("field_14606"));
    public static final class_6880<class_3414> field_15001 = new class_6880<>(new class_3414("field_15001"));
    public static final class_6880<class_3414> field_15150 = new class_6880<>(new class_3414("field_15150"));
    public static final class_6880<class_3414> field_15152 = new class_6880<>(new class_3414("field_15152"));

    private class_3417() {
    }
}

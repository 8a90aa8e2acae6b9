// Stand-in for Minecraft's ItemGroups: the key of the spawn-eggs creative tab.
package net.minecraft;

public final class class_7706 {
    public static final class_5321<Object> field_40202 =
            new class_5321<>(class_2960.method_60655("minecraft", "item_group"), class_2960.method_60655("minecraft", "spawn_eggs"));

    private class_7706() {
    }
}

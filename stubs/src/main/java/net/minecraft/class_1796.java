// Stand-in for Minecraft's ItemCooldownManager: ticks left per item, counted down by the host each tick.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> cooldowns = new HashMap<>();

    public void method_62835(class_1799 stack, int ticks) {
        cooldowns.put(stack.item(), ticks);
    }

    public boolean isCoolingDown(class_1799 stack) {
        return cooldowns.containsKey(stack.item());
    }

    public void tick() {
        cooldowns.replaceAll((item, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}

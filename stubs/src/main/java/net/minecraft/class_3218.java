// Stand-in for Minecraft's ServerWorld: counts the particles spawned, by type, for the host to show.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_3218 extends class_1937 {
    private final class_8109 damageSources = new class_8109();
    public final Map<String, Integer> particles = new LinkedHashMap<>();

    public class_3218() {
        super(false);
    }

    public int method_65096(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.merge(particle.id(), count, Integer::sum);
        return count;
    }

    public class_8109 method_48963() {
        return damageSources;
    }
}

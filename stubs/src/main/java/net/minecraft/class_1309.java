// Stand-in for Minecraft's LivingEntity: health (20), status effects and the scale attribute.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_1309 extends class_1297 {
    private float health = 20.0F;
    private final Map<class_1294, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_5134, class_1324> attributes = new EnumMap<>(Map.of(class_5134.field_47760, new class_1324(1.0D)));

    public class_1309(class_1937 world, UUID uuid, float standingWidth, float standingHeight) {
        super(world, uuid, standingWidth, standingHeight);
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(method_6063(), health));
    }

    public float method_6063() {
        // Fixed here; Minecraft reads the max health attribute.
        return 20.0F;
    }

    public boolean method_6092(class_1293 effect) {
        // Replaces any effect of that type outright; Minecraft keeps the stronger one.
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean method_6016(class_1294 effect) {
        return effects.remove(effect) != null;
    }

    public class_1324 method_5996(class_5134 attribute) {
        return attributes.get(attribute);
    }

    @Override
    protected double scale() {
        return attributes == null ? 1.0D : attributes.get(class_5134.field_47760).method_6201();
    }

    @Override
    public boolean method_5805() {
        return health > 0.0F;
    }

    @Override
    public boolean method_64419(class_1282 source, float amount) {
        if (!method_5805()) {
            return false;
        }
        // No armor, resistance or hurt cooldown applies here, unlike Minecraft.
        method_6033(health - amount);
        return true;
    }

    // The host's side.

    public float health() {
        return health;
    }

    public Map<class_1294, class_1293> effects() {
        return effects;
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> --effect.duration <= 0);
    }
}

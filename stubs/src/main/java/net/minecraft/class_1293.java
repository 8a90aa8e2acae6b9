// Stand-in for Minecraft's StatusEffectInstance: an effect, ticks left and amplifier.
package net.minecraft;

/**
 * Effect durations count down only in class_1309.tick, not here as in Minecraft's own effect
 * update.
 */
public class class_1293 {
    private final class_1294 effect;
    int duration;
    private final int amplifier;

    public class_1293(class_1294 effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1294 effect() {
        return effect;
    }

    @Override
    public String toString() {
        return effect + " " + amplifier + " (" + duration + " ticks)";
    }
}

/*
 * Fixed set of skills. Each has a canonical id, a translation key for display and at least one
 * alias. A static index built at class load maps every id and alias to its constant. fromId
 * normalises input before the lookup, so chat commands and packets accept the same names.
 */
package cn.syletec.ultraman;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum UltramanSkill {
    STRIUM_BLASTER("strium_blaster", "skill.ultraman_guardian.strium_blaster", "striumburst"),
    TAIGA_SHOT("taiga_shot", "skill.ultraman_guardian.taiga_shot", "swallow_bullet", "swallowbullet"),
    TAIGA_FIREBALL("taiga_fireball", "skill.ultraman_guardian.taiga_fireball", "hand_beam", "handbeam"),
    TAIGA_SHOCK_WAVE("taiga_shock_wave", "skill.ultraman_guardian.taiga_shock_wave", "taiga_light_ring", "light_ring", "lightning_ring"),
    TAIGA_DYNAMITE_BLAZE("taiga_dynamite_blaze", "skill.ultraman_guardian.taiga_dynamite_blaze", "flaming_kick", "flame_kick"),
    TAIGA_SPARK_BLADE("taiga_spark_blade", "skill.ultraman_guardian.taiga_spark_blade", "tristrium_slash", "tri_slash"),
    TAIGA_SLUGGER("taiga_slugger", "skill.ultraman_guardian.taiga_slugger", "tristrium_burst", "tri_strium_burst", "ultimate"),
    TAIGA_BARRIER("taiga_barrier", "skill.ultraman_guardian.taiga_barrier", "ultra_v_barrier", "ultravbarrier", "barrier");

    /**
     * Every key stored here is lowercase with no surrounding spaces. A new id or alias must follow
     * that rule, or the normalised lookup in fromId can never match it.
     */
    private static final Map<String, UltramanSkill> BY_ID = new HashMap<>();

    // Index each skill by its id and all of its aliases
    static {
        for (UltramanSkill skill : values()) {
            // The shown ids and aliases are all distinct. If a name were repeated, the constant
            // declared later would win, because put overwrites the earlier entry.
            BY_ID.put(skill.id, skill);
            for (String alias : skill.aliases) {
                BY_ID.put(alias, skill);
            }
        }
    }

    private final String id;
    private final String translationKey;
    private final String[] aliases;

    UltramanSkill(String id, String translationKey, String... aliases) {
        this.id = id;
        this.translationKey = translationKey;
        this.aliases = aliases;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return translationKey;
    }

    public static UltramanSkill fromId(String id) {
        if (id == null) {
            return null;
        }
        // Lowercases and then trims, so " Handbeam " becomes "handbeam" and maps to
        // TAIGA_FIREBALL. A name that is not indexed returns null, and callers treat that as an
        // invalid skill.
        return BY_ID.get(id.toLowerCase(Locale.ROOT).trim());
    }
}

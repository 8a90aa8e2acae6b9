/*
 * Server-to-client notice that a skill was cast, carrying only the skill's canonical id string.
 * UltramanGuardianMod.syncSkillPlayed sends it after a successful cast, whether the cast came from
 * the command or from the skill packet.
 */
package cn.syletec.ultraman;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UltramanSkillPlayedS2CPayload(String skillId) implements class_8710 {
    public static final class_8710.class_9154<UltramanSkillPlayedS2CPayload> ID =
            new class_8710.class_9154<>(UltramanGuardianMod.id("skill_played"));

    public static final class_9139<ByteBuf, UltramanSkillPlayedS2CPayload> STREAM_CODEC =
            class_9135.field_48554.method_56432(UltramanSkillPlayedS2CPayload::new, UltramanSkillPlayedS2CPayload::skillId);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

/*
 * Client-to-server request that names a skill as free text. The codec carries only that string.
 * The server resolves it with UltramanSkill.fromId, so any id or alias in any case works, and
 * unknown text gets the skill_invalid reply.
 */
package cn.syletec.ultraman;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UltramanSkillC2SPayload(String skillId) implements class_8710 {
    public static final class_8710.class_9154<UltramanSkillC2SPayload> ID =
            new class_8710.class_9154<>(UltramanGuardianMod.id("skill_cast"));

    public static final class_9139<ByteBuf, UltramanSkillC2SPayload> STREAM_CODEC =
            class_9135.field_48554.method_56432(UltramanSkillC2SPayload::new, UltramanSkillC2SPayload::skillId);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

/*
 * Carries one boolean from server to client saying whether the receiving player is transformed.
 * STREAM_CODEC writes it through the transformed accessor and rebuilds it with the record
 * constructor, so on the wire it is that single boolean. method_56479 returns ID, which matches
 * the payload to this codec.
 */
package cn.syletec.ultraman;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * 变身状态同步包（Server → Client）。
 *
 * @param transformed 该玩家当前是否处于变身状态
 */
public record UltramanTransformStateS2CPayload(boolean transformed) implements class_8710 {
    public static final class_8710.class_9154<UltramanTransformStateS2CPayload> ID =
        new class_8710.class_9154<>(UltramanGuardianMod.id("transform_state"));

    public static final class_9139<ByteBuf, UltramanTransformStateS2CPayload> STREAM_CODEC =
        class_9135.field_48547.method_56432(UltramanTransformStateS2CPayload::new,
                                          UltramanTransformStateS2CPayload::transformed);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

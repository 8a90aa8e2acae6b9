/*
 * Client-to-server request carrying a single boolean, the flight state the sender wants.
 * STREAM_CODEC encodes only that boolean and rebuilds the record with the constructor. ID is the
 * key that UltramanGuardianMod uses to register both this codec and the server handler.
 */
package cn.syletec.ultraman;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UltramanFlightToggleC2SPayload(boolean flying) implements class_8710 {
    public static final class_8710.class_9154<UltramanFlightToggleC2SPayload> ID =
            new class_8710.class_9154<>(UltramanGuardianMod.id("flight_toggle"));

    public static final class_9139<ByteBuf, UltramanFlightToggleC2SPayload> STREAM_CODEC =
            class_9135.field_48547.method_56432(UltramanFlightToggleC2SPayload::new, UltramanFlightToggleC2SPayload::flying);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}

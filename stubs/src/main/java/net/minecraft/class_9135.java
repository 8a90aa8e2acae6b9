// Stand-in for Minecraft's PacketCodecs: the boolean and string codecs over netty's ByteBuf.
package net.minecraft;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public final class class_9135 {
    public static final class_9139<ByteBuf, Boolean> field_48547 = class_9139.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final class_9139<ByteBuf, String> field_48554 = class_9139.of(
            (buf, text) -> {
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                // Four-byte length, no cap; Minecraft's string codec writes a VarInt length and
                // limits it.
                buf.writeInt(bytes.length).writeBytes(bytes);
            },
            buf -> buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString());

    private class_9135() {
    }
}

// Stand-in for Fabric API's PayloadTypeRegistry: each payload id's codec, per direction. The host's
// wire format is the id as a string, then the payload as its codec writes it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("client to server");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("server to client");

    private final String direction;
    private final Map<class_2960, class_9139<? super ByteBuf, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super ByteBuf, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered for " + direction);
        }
    }

    /** The host's side: writes the payload with its registered codec. */
    public ByteBuf encode(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        ByteBuf buf = Unpooled.buffer();
        class_9135.field_48554.encode(buf, id.toString());
        codec(id).encode(buf, payload);
        return buf;
    }

    /** The host's side: reads a payload written by encode. */
    public class_8710 decode(ByteBuf buf) {
        String[] id = class_9135.field_48554.decode(buf).split(":", 2);
        return codec(class_2960.method_60655(id[0], id[1])).decode(buf);
    }

    @SuppressWarnings("unchecked")
    private class_9139<ByteBuf, class_8710> codec(class_2960 id) {
        class_9139<ByteBuf, class_8710> codec = (class_9139<ByteBuf, class_8710>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Packet type " + id + " is not registered for " + direction);
        }
        return codec;
    }
}

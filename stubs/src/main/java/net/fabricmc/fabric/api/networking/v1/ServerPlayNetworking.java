// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers, and sending to a
// player's client through the registered codecs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.id(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        toClient(player).sendPacket(payload);
    }

    /** The host's side: the sender that carries payloads to the player's client. */
    public static PacketSender toClient(class_3222 player) {
        return payload -> ClientPlayNetworking.receive(PayloadTypeRegistry.playS2C().encode(payload));
    }

    /** The host's side: hands a payload from the player's client to the receiver for its id. */
    @SuppressWarnings("unchecked")
    public static void receive(ByteBuf buf, class_3222 player) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(buf);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (handler != null) {
            handler.receive(payload, () -> player);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}

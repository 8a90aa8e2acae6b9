// Stand-in for Minecraft's ServerPlayerEntity. Like the game's packets, it keeps its client's player
// in step: abilities on sendAbilitiesUpdate, and messages shown on that client.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1657 {
    public class_746 client;

    public class_3222(class_3218 world, UUID uuid) {
        super(world, uuid);
    }

    /** Typed as a plain World, so that the mod's pattern match on ServerWorld compiles on Java 17. */
    public class_1937 method_51469() {
        return world;
    }

    @Override
    public void method_7355() {
        if (client != null) {
            client.method_31549().field_7478 = method_31549().field_7478;
            client.method_31549().field_7479 = method_31549().field_7479;
        }
    }

    @Override
    public void show(String kind, class_2561 message) {
        if (client != null) {
            client.show(kind, message);
        } else {
            super.show(kind, message);
        }
    }
}

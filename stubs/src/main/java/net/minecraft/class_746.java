// Stand-in for Minecraft's ClientPlayerEntity: the client's own copy of the local player.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    public class_746(class_1937 world, UUID uuid) {
        super(world, uuid);
    }
}

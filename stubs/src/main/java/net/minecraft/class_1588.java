// Stand-in for Minecraft's HostileEntity: a monster, sized as a zombie.
package net.minecraft;

import java.util.UUID;

public class class_1588 extends class_1309 {
    public class_1588(class_1937 world) {
        super(world, UUID.randomUUID(), 0.6F, 1.95F);
    }
}

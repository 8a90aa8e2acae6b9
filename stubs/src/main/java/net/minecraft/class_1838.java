// Stand-in for Minecraft's ItemUsageContext: who uses an item on a block, in which world, with which hand.
package net.minecraft;

public class class_1838 {
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1937 world;

    public class_1838(class_1937 world, class_1657 player, class_1268 hand) {
        this.world = world;
        this.player = player;
        this.hand = hand;
    }

    public class_1657 method_8036() {
        return player;
    }

    public class_1937 method_8045() {
        return world;
    }

    public class_1268 method_20287() {
        return hand;
    }
}

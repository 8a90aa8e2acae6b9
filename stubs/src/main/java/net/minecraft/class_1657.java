// Stand-in for Minecraft's PlayerEntity: abilities, game mode, the held item, its cooldowns and the
// messages shown to the player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private final class_1796 itemCooldowns = new class_1796();
    public class_1799 mainHandStack;
    public String gameMode = "survival";
    public final List<String> messages = new ArrayList<>();

    public class_1657(class_1937 world, UUID uuid) {
        super(world, uuid, 0.6F, 1.8F);
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public void method_7355() {
    }

    public void method_7353(class_2561 message, boolean overlay) {
        show(overlay ? "action bar" : "chat", message);
    }

    public class_1796 method_7357() {
        return itemCooldowns;
    }

    public class_1799 method_5998(class_1268 hand) {
        return mainHandStack;
    }

    public boolean method_68878() {
        return gameMode.equals("creative");
    }

    public boolean method_7325() {
        return gameMode.equals("spectator");
    }

    /** What the game shows this player, kind being chat, action bar, feedback or error. */
    public void show(String kind, class_2561 message) {
        messages.add("[" + kind + "] " + message.getString());
    }
}

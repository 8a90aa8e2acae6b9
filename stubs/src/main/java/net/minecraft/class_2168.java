// Stand-in for Minecraft's ServerCommandSource: who runs a command (a player, or the console when
// there is none) and where its feedback and errors go.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2168 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(class_2561.method_43470("A player is required to run this command here"));

    private final class_3222 player;

    /** A source for the player, or for the server console when player is null. */
    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw REQUIRES_PLAYER.create();
        }
        return player;
    }

    public void method_9213(class_2561 message) {
        show("error", message);
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        show("feedback", feedback.get());
    }

    private void show(String kind, class_2561 message) {
        if (player != null) {
            player.show(kind, message);
        } else {
            System.out.println("[console " + kind + "] " + message.getString());
        }
    }
}

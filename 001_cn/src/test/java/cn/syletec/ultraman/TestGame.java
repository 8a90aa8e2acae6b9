package cn.syletec.ultraman;

import java.nio.file.Files;

import host.Game;
import net.minecraft.class_1588;
import net.minecraft.class_5498;
import top.solvazo.armorstand.state.ModelInstanceManager;

/** The launcher's game, started once for all tests, with a fresh session for each. */
final class TestGame {
    private static Game game;

    private TestGame() {
    }

    /** The player leaves (the server forgets them on the next tick) and joins again: no monsters, first person, standing still. */
    static Game fresh() throws Exception {
        if (game == null) {
            game = Game.start(Files.createTempDirectory("ultraman-game"));
        }
        if (game.player != null) {
            game.leave();
        }
        game.tick();
        game.world.entities.removeIf(entity -> entity instanceof class_1588);
        game.clientWorld.entities.removeIf(entity -> entity instanceof class_1588);
        game.client.field_1690.perspective = class_5498.FIRST_PERSON;
        game.client.field_1690.field_1903.setPressed(false);
        game.join();
        game.world.sounds.clear();
        game.world.particles.clear();
        return game;
    }

    /** A fresh session with the player transformed. */
    static Game transformed() throws Exception {
        Game game = fresh();
        game.command("/ultraman transform on", false);
        return game;
    }

    /** The local player's ArmorStand model item. */
    static ModelInstanceManager.ModelInstanceItem model(Game game) {
        return ModelInstanceManager.INSTANCE.get(game.client.field_1724.method_5667(), null, true);
    }

    /** What the model plays: "base" or "animation <file>". */
    static String controller(Game game) {
        return model(game).getController().toString();
    }
}

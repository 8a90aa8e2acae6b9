/*
 * Checks the server tick: cooldowns count down once per tick, the scale attribute is set again
 * each tick, death reverts the transformation and clears cooldowns, and a tick spent away forgets
 * the player. castAgain transforms the player and casts Taiga Shot, and its callers expect the
 * cast to succeed.
 */
package cn.syletec.ultraman;

import static cn.syletec.ultraman.CommandTest.last;
import static cn.syletec.ultraman.CommandTest.scale;
import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class ServerTickTest {
    static final String COOLING = "[error] That skill is cooling down.", CAST = "[feedback] Cast Taiga Shot!";

    static void castAgain(Game game) {
        game.command("/ultraman transform on", false);
        game.command("/ultraman cast taiga_shot", false);
    }

    @Test
    void tickCountsCooldownsDownAndKeepsTheScale() throws Exception {
        Game game = TestGame.transformed();
        game.command("/ultraman cast taiga_shot", false);
        // The base scale is forced to 1, and the ticks must put it back to 3.6.
        game.player.method_5996(class_5134.field_47760).method_6192(1);
        // After 27 ticks Taiga Shot is still cooling down; one more tick, 28 in all, lets it cast
        // again.
        for (int i = 0; i < 27; i++) {
            game.tick();
        }
        assertEquals(3.6, scale(game.player));
        game.command("/ultraman cast taiga_shot", false);
        assertEquals(COOLING, last(game));
        game.tick();
        game.command("/ultraman cast taiga_shot", false);
        assertEquals(CAST, last(game));
    }

    @Test
    void deathRevertsAndLeavingForgets() throws Exception {
        Game game = TestGame.transformed();
        game.command("/ultraman cast taiga_shot", false);
        // Health 0 followed by a tick counts as death: the scale returns to 1.0 and the client is
        // human again.
        game.player.method_6033(0);
        game.tick();
        assertEquals(1.0, scale(game.player));
        assertFalse(UltramanGuardianClient.isLocalPlayerTransformed());
        game.player.method_6033(20);
        castAgain(game);
        // The cast succeeds at once, so death also cleared the cooldown.
        assertEquals(CAST, last(game));
        game.leave();
        // A tick while the player is away makes the server forget them, so they rejoin human and
        // free to cast.
        game.tick();
        game.join();
        assertFalse(UltramanGuardianController.isPlayerTransformed(game.player));
        castAgain(game);
        assertEquals(CAST, last(game));
    }
}

/*
 * Drives the client tick with key presses and jump-key states to check quick casts, the two ways
 * to start flight, and the per-tick camera reset. jump holds one key state for the given number of
 * ticks, so a press followed by a release spans one tick plus the release count.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import java.util.Arrays;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import top.solvazo.armorstand.PlayerRenderer;

class ClientTickTest {
    private static void jump(Game game, boolean down, int ticks) throws Exception {
        game.client.field_1690.field_1903.setPressed(down);
        for (int i = 0; i < ticks; i++) {
            game.tick();
        }
    }

    private static boolean flying(Game game) {
        return game.player.method_31549().field_7479;
    }

    @Test
    void quickCastKeysCastTheirSkills() throws Exception {
        Game game = TestGame.fresh();
        game.command("/ultraman transform on", false);
        // Clearing the transform message leaves only the casts for the comparison below.
        game.client.field_1724.messages.clear();
        "YUIHJKNM".chars().forEach(key -> assertTrue(game.pressKey(key)));
        // Each of the eight keys must be consumed. This one tick then casts one skill per key, in
        // UltramanSkill declaration order.
        game.tick();
        assertEquals(Arrays.stream(UltramanSkill.values())
                        .map(skill -> "[action bar] Cast " + class_2561.method_43471(skill.translationKey()).getString() + "!").toList(),
                game.client.field_1724.messages);
    }

    @Test
    void doubleTapJumpWithinTwelveTicksStartsFlight() throws Exception {
        Game game = TestGame.fresh();
        game.command("/ultraman transform on", false);
        // Press on tick 1, release for ticks 2 to 12, press again on tick 13: the presses are 12
        // ticks apart, which is too slow.
        jump(game, true, 1);
        jump(game, false, 11);
        jump(game, true, 1);
        assertFalse(flying(game), "presses 12 ticks apart");
        // Release for 10 ticks and press again: 11 ticks apart, which starts flight.
        jump(game, false, 10);
        jump(game, true, 1);
        assertTrue(flying(game), "presses 11 ticks apart");
    }

    @Test
    void holdingJumpInTheAirStartsFlightOnlyWhenTransformed() throws Exception {
        Game game = TestGame.fresh();
        game.player.gameMode = "creative";
        game.client.field_1724.method_31549().field_7478 = true;
        game.onGround(false);
        // A human holding jump in the air with field_7478 set must not fly, yet the same held key
        // starts flight on the first tick after transforming.
        jump(game, true, 3);
        assertFalse(flying(game));
        game.command("/ultraman transform on", false);
        game.tick();
        assertTrue(flying(game));
    }

    @Test
    void deviceViewClearsTheModelCameraEachTick() throws Exception {
        Game game = TestGame.fresh();
        var selected = PlayerRenderer.INSTANCE.getSelectedCameraIndex();
        for (String state : new String[]{"off", "on"}) {
            game.command("/ultraman transform " + state, false);
            // The model camera index is set on each round and must be null after one tick, whether
            // the player is human or transformed.
            selected.setValue(0);
            game.tick();
            assertNull(selected.getValue(), state);
        }
    }
}

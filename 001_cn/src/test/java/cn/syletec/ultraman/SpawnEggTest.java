/*
 * Checks that using the spawn egg toggles the transformation, with the same action-bar messages as
 * the payloads. Nineteen ticks after a use are not enough: the second use is ignored and the
 * player stays transformed. After the 20th tick, the third use reverts.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import org.junit.jupiter.api.Test;

class SpawnEggTest {
    @Test
    void useTogglesTheTransformationWithATwentyTickCooldown() throws Exception {
        Game game = TestGame.fresh();
        game.use(false);
        assertTrue(UltramanGuardianClient.isLocalPlayerTransformed());
        assertEquals("[action bar] You transformed into Ultraman.", CommandTest.last(game));
        for (int i = 0; i < 19; i++) {
            game.tick();
        }
        game.use(true);
        assertTrue(UltramanGuardianController.isPlayerTransformed(game.player));
        game.tick();
        game.use(true);
        assertFalse(UltramanGuardianClient.isLocalPlayerTransformed());
        assertEquals("[action bar] You turned back into a human.", CommandTest.last(game));
    }
}

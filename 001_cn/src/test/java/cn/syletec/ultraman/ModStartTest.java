package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startRegistersTheEggInTheSpawnEggTab() throws Exception {
        Game game = TestGame.fresh();
        assertEquals(UltramanGuardianMod.ULTRAMAN_SPAWN_EGG, game.spawnEggs.items.get(0));
        assertTrue(game.suggest("/ultraman ").containsAll(java.util.List.of("transform", "cast", "flight")));
    }
}

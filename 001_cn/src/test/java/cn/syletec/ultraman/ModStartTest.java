/*
 * Checks mod start-up: the spawn egg is the first spawn-egg item, the command tree offers its
 * three subcommands, and each payload is registered for one direction only.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Game;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startRegistersTheEggTheCommandTreeAndThePayloads() throws Exception {
        Game game = TestGame.fresh();
        assertEquals(UltramanGuardianMod.ULTRAMAN_SPAWN_EGG, game.spawnEggs.items.get(0));
        assertTrue(game.suggest("/ultraman ").containsAll(List.of("transform", "cast", "flight")));
        PayloadTypeRegistry up = PayloadTypeRegistry.playC2S(), down = PayloadTypeRegistry.playS2C();
        roundTrip(up, down, List.of(new UltramanSkillC2SPayload("taiga_shot"), new UltramanFlightToggleC2SPayload(true)));
        roundTrip(down, up, List.of(new UltramanTransformStateS2CPayload(true), new UltramanSkillPlayedS2CPayload("taiga_shot")));
    }

    /**
     * Each payload must come back equal after an encode and a decode in its own direction. The
     * opposite registry must refuse to encode it with IllegalArgumentException.
     */
    private static void roundTrip(PayloadTypeRegistry registered, PayloadTypeRegistry other, List<class_8710> payloads) {
        for (class_8710 payload : payloads) {
            assertEquals(payload, registered.decode(registered.encode(payload)));
            assertThrows(IllegalArgumentException.class, () -> other.encode(payload));
        }
    }
}

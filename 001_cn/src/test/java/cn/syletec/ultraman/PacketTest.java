/*
 * Checks the network path. On a rejoin the client must come back transformed. Skill and flight
 * requests sent as client payloads must act like the commands, with results reported on the action
 * bar instead of as command feedback.
 */
package cn.syletec.ultraman;

import static cn.syletec.ultraman.CommandTest.last;
import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;

class PacketTest {
    @Test
    void joinSendsTheTransformation() throws Exception {
        Game game = TestGame.transformed();
        // No tick runs between leave and join, so the server has not yet forgotten the player, and
        // the rejoin keeps both the client state and the 3.6 scale.
        game.leave();
        game.join();
        assertTrue(UltramanGuardianClient.isLocalPlayerTransformed());
        assertEquals(3.6, CommandTest.scale(game.player));
    }

    @Test
    void packetsFromTheClient() throws Exception {
        Game game = TestGame.fresh();
        UltramanGuardianClient.sendSkillCast(UltramanSkill.TAIGA_SHOT);
        assertEquals("[action bar] Transform first to use skills.", last(game));
        game.command("/ultraman transform on", false);
        assertEquals("base", TestGame.controller(game));
        UltramanGuardianClient.sendSkillCast(UltramanSkill.TAIGA_SHOT);
        assertEquals("[action bar] Cast Taiga Shot!", last(game));
        assertEquals("animation skill_cast_upper.vmd", TestGame.controller(game));
        UltramanGuardianClient.sendSkillCast(UltramanSkill.TAIGA_SHOT);
        assertEquals("[action bar] That skill is cooling down.", last(game));
        // An unknown id sent straight as a payload is rejected with Unknown skill.
        ClientPlayNetworking.toServer(game.player).sendPacket(new UltramanSkillC2SPayload("nope"));
        assertEquals("[action bar] Unknown skill.", last(game));
        // The player is transformed by now, so the flight request is granted.
        ClientPlayNetworking.toServer(game.player).sendPacket(new UltramanFlightToggleC2SPayload(true));
        assertTrue(game.player.method_31549().field_7479);
    }
}

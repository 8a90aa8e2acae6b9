/*
 * Runs the /ultraman command tree through the test game and checks its effects on the server
 * player and the messages echoed to the client. last reads the newest client message. scale reads
 * the base value of the scale attribute, which transforming sets to 3.6 and reverting puts back to
 * 1.0. Console runs are checked by capturing System.out, where the console error lines are
 * expected to appear.
 */
package cn.syletec.ultraman;

import static cn.syletec.ultraman.UltramanSkill.*;
import static net.minecraft.class_1294.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import host.Game;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class CommandTest {
    static String last(Game game) {
        List<String> messages = game.client.field_1724.messages;
        // Throws if no message has arrived, so callers must run a command first.
        return messages.get(messages.size() - 1);
    }

    static double scale(class_3222 player) {
        return player.method_5996(class_5134.field_47760).method_6201();
    }

    @Test
    void transformOnOffToggleAndConsole() throws Exception {
        Game game = TestGame.fresh();
        class_3222 p = game.player;
        // Health starts at 5 so that the refill to 20 on transforming shows.
        p.method_6033(5);
        game.command("/ultraman transform on", false);
        assertEquals(3.6, scale(p));
        assertTrue(p.method_31549().field_7478);
        assertEquals(20, p.health());
        // fresh() cleared sounds and particles, so the four effects, the particles and the two
        // sounds all come from this command.
        assertTrue(p.effects().keySet().containsAll(List.of(field_5924, field_5907, field_5910, field_5913)));
        assertFalse(game.world.particles.isEmpty());
        assertEquals(2, game.world.sounds.size());
        assertEquals("[feedback] You transformed into Ultraman.", last(game));
        assertTrue(UltramanGuardianClient.isLocalPlayerTransformed());
        game.command("/ultraman transform toggle", false);
        assertEquals(1.0, scale(p));
        assertFalse(p.method_31549().field_7478);
        // Reverting removes every granted effect except field_5924, which is left as the only one.
        assertEquals(List.of(field_5924), List.copyOf(p.effects().keySet()));
        assertEquals("[feedback] You turned back into a human.", last(game));
        assertFalse(UltramanGuardianClient.isLocalPlayerTransformed());
        game.command("/ultraman transform toggle", false);
        // toggle flips the state in both directions, from human and from transformed.
        assertTrue(UltramanGuardianClient.isLocalPlayerTransformed());
        game.command("/ultraman transform off", false);
        assertFalse(UltramanGuardianController.isPlayerTransformed(p));

        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Console output is captured so the refusals can be counted, and the finally block
        // restores System.out even if a command throws.
        System.setOut(new PrintStream(console, true));
        try {
            for (String line : List.of("transform on", "cast taiga_shot", "flight on")) {
                game.command("/ultraman " + line, true);
            }
        } finally {
            System.setOut(out);
        }
        // Each of the three subcommands run from the console is refused with the same line, so
        // exactly three such lines appear.
        assertEquals(3, console.toString().lines().filter("[console error] Only players can run this command."::equals).count());
    }

    @Test
    void castCommand() throws Exception {
        Game game = TestGame.fresh();
        // Suggestions list every skill id in declaration order.
        assertEquals(Arrays.stream(UltramanSkill.values()).map(UltramanSkill::id).toList(), game.suggest("/ultraman cast "));
        game.command("/ultraman cast taiga_shot", false);
        assertEquals("[error] Transform first to use skills.", last(game));
        game.command("/ultraman transform on", false);
        game.command("/ultraman cast nope", false);
        assertEquals("[error] Unknown skill.", last(game));
        // A rejected cast leaves the model on its base controller.
        assertEquals("base", TestGame.controller(game));
        // SWALLOW_Bullet is an alias of Taiga Shot, matched in any case, and a successful cast
        // switches the model to the cast animation.
        game.command("/ultraman cast SWALLOW_Bullet", false);
        assertEquals("[feedback] Cast Taiga Shot!", last(game));
        assertEquals("animation skill_cast_upper.vmd", TestGame.controller(game));
        // Taiga_Shot names the same skill, so the cooldown started by the alias cast refuses it.
        game.command("/ultraman cast Taiga_Shot", false);
        assertEquals("[error] That skill is cooling down.", last(game));
    }

    @Test
    void fromIdReadsIdsAndAliasesInAnyCaseAndTrimmed() {
        for (UltramanSkill skill : UltramanSkill.values()) {
            // Every id is found even in upper case with a leading space and a trailing tab.
            assertEquals(skill, fromId(" " + skill.id().toUpperCase() + "\t"));
        }
        assertEquals(TAIGA_BARRIER, fromId("Ultra_V_Barrier"));
        // Only full ids and aliases match; a prefix such as taiga gives null, and so does null.
        assertNull(fromId("taiga"));
        assertNull(fromId(null));
    }

    @Test
    void flightCommandAndLock() throws Exception {
        Game game = TestGame.fresh();
        class_3222 p = game.player;
        game.command("/ultraman flight on", false);
        // A survival player who is not transformed gets nothing from flight on.
        assertFalse(p.method_31549().field_7479);
        p.gameMode = "creative";
        game.command("/ultraman flight on", false);
        assertTrue(p.method_31549().field_7479);
        game.command("/ultraman flight toggle", false);
        assertFalse(p.method_31549().field_7479);
        assertEquals("[feedback] Ultraman flight disabled.", last(game));
        p.gameMode = "spectator";
        game.command("/ultraman flight toggle", false);
        // Spectator mode allows the toggle as well.
        assertTrue(p.method_31549().field_7479);
        game.command("/ultraman flight off", false);
        p.gameMode = "survival";
        game.command("/ultraman transform on", false);
        game.command("/ultraman flight on", false);
        assertTrue(game.client.field_1724.method_31549().field_7479);
        // While transformed with flight on, a cleared field_7479 is set again on the next tick, so
        // flight stays locked on.
        p.method_31549().field_7479 = false;
        game.tick();
        assertTrue(p.method_31549().field_7479);
        game.command("/ultraman flight off", false);
        assertFalse(p.method_31549().field_7479);
        // After flight off, the tick no longer sets the flag again.
        game.tick();
        assertFalse(p.method_31549().field_7479);
    }
}

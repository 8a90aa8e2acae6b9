/*
 * Checks skill effects on spawned monsters. Each skill must lower health and give positive z
 * velocity, and every skill but the barrier must also give a positive method_20802. Targeting
 * takes the nearest monster within forty blocks, or else the look direction.
 */
package cn.syletec.ultraman;

import static net.minecraft.class_1294.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import host.Game;
import net.minecraft.class_1588;
import org.junit.jupiter.api.Test;

class SkillTest {
    @Test
    void eachSkillDamagesBurnsAndPushesAMonsterInReach() throws Exception {
        Game game = TestGame.transformed();
        for (UltramanSkill skill : UltramanSkill.values()) {
            class_1588 monster = game.spawnMonster(0, 64, 3);
            game.command("/ultraman cast " + skill.id(), false);
            assertTrue(monster.health() < 20, skill.id());
            assertEquals(skill != UltramanSkill.TAIGA_BARRIER, monster.method_20802() > 0, skill.id());
            assertTrue(monster.velocity().field_1350 > 0, skill.id());
            // Each monster is removed before the next skill, so every cast has a single target.
            game.world.entities.remove(monster);
        }
        // The kick leaves the player at 1.2 on method_23321, 1.8 short of the monster at 3.
        assertEquals(1.2, game.player.method_23321(), 1e-9, "the kick lands 1.8 short of its target");
        assertTrue(game.player.effects().keySet().containsAll(List.of(field_5898, field_5918)));
    }

    @Test
    void nearestMonsterInFortyBlocksIsTheTargetElseTheLookDirection() throws Exception {
        Game game = TestGame.transformed();
        class_1588 ahead = game.spawnMonster(0, 64, 10);
        class_1588 behind = game.spawnMonster(0, 64, -5);
        game.command("/ultraman cast taiga_fireball", false);
        // The monster 5 blocks behind is nearer than the one 10 ahead, so it is the one hit,
        // whatever the look direction.
        assertTrue(behind.health() < 20);
        assertEquals(20, ahead.health());
        game.world.entities.removeIf(entity -> entity instanceof class_1588);
        // At 41.45 blocks both monsters lie beyond forty, so targeting falls back to the look
        // direction. With yaw 90 that direction must select the one at -41.45.
        class_1588 right = game.spawnMonster(41.45, 64, 0);
        class_1588 left = game.spawnMonster(-41.45, 64, 0);
        game.look(90, 0);
        game.command("/ultraman cast strium_blaster", false);
        assertTrue(left.health() < 20);
        assertEquals(20, right.health());
    }

    @Test
    void barrierBlastFallsOffWithDistance() throws Exception {
        Game game = TestGame.transformed();
        class_1588 near = game.spawnMonster(0, 64, 1.5);
        class_1588 far = game.spawnMonster(0, 64, 4.5);
        game.command("/ultraman cast barrier", false);
        // Both monsters take damage, and the one at 1.5 takes more than the one at 4.5.
        assertTrue(near.health() < far.health() && far.health() < 20);
    }
}

/*
 * Checks how the client switches the ArmorStand model, its controller and its arm transforms as
 * the transformation, flight and skill casts change. assertConfig compares the written
 * armorstand.json with the in-memory ConfigHolder. tickUntil ticks until a wall-clock deadline,
 * because skill animations are checked against elapsed time rather than tick counts. The private
 * arm-node helpers are reached by reflection.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Game;
import java.lang.reflect.Method;
import java.nio.file.Files;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import top.solvazo.armorstand.config.ConfigHolder;
import top.solvazo.blazerod.model.TransformId;

class ModelAnimationTest {
    private static void assertConfig(String model, float distanceScale) throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(
                FabricLoader.getInstance().getGameDir().resolve("config/armorstand.json"))).getAsJsonObject();
        assertEquals(model, json.get("model").getAsString());
        assertEquals(distanceScale, json.get("thirdPersonDistanceScale").getAsFloat());
        // The file and ConfigHolder must agree, so the client must both write the config and load
        // it again.
        assertEquals(model, ConfigHolder.INSTANCE.getModel());
    }

    private static void tickUntil(Game game, long millis) throws Exception {
        // Ticks as fast as it can until the deadline, so the times checked below are lower bounds
        // on elapsed time.
        while (System.currentTimeMillis() < millis) {
            game.tick();
        }
    }

    @Test
    void transformStateRewritesTheConfigAndJoinOrDisconnectResetIt() throws Exception {
        Game game = TestGame.transformed();
        assertTrue(UltramanGuardianClient.isLocalPlayerTransformed());
        // Transformed means the unpacked Taiga.pmx and a third-person distance scale of 1.2; human
        // means an empty model and 1.0.
        assertConfig("UltramanGuardian/Taiga.pmx", 1.2F);
        game.command("/ultraman transform off", false);
        assertFalse(UltramanGuardianClient.isLocalPlayerTransformed());
        assertConfig("", 1.0F);
        game.command("/ultraman transform on", false);
        // The join event resets the local transformation and the config, even right after
        // transforming.
        ClientPlayConnectionEvents.JOIN.invoke(l -> l.onPlayReady(null, ClientPlayNetworking.toServer(game.player), game.client));
        assertFalse(UltramanGuardianClient.isLocalPlayerTransformed());
        assertConfig("", 1.0F);
        game.command("/ultraman transform on", false);
        // Leaving resets them in the same way.
        game.leave();
        assertFalse(UltramanGuardianClient.isLocalPlayerTransformed());
        assertConfig("", 1.0F);
    }

    @Test
    void skillAnimationPlaysThenTheOldControllerIsRestored() throws Exception {
        Game game = TestGame.transformed();
        assertEquals("base", TestGame.controller(game));
        long start = System.currentTimeMillis();
        game.command("/ultraman cast taiga_shot", false);
        assertEquals("animation skill_cast_upper.vmd", TestGame.controller(game));
        // The cast animation still plays 1500 ms after the cast. After at least 450 ms more, so
        // from 1950 ms or later, the previous base controller is back.
        tickUntil(game, start + 1500);
        assertEquals("animation skill_cast_upper.vmd", TestGame.controller(game));
        tickUntil(game, System.currentTimeMillis() + 450);
        assertEquals("base", TestGame.controller(game));
        start = System.currentTimeMillis();
        game.command("/ultraman cast barrier", false);
        // The barrier animation lasts longer: it still plays at 2500 ms, and base is back after at
        // least 650 ms more, so from 3150 ms on.
        tickUntil(game, start + 2500);
        assertEquals("animation skill_barrier_upper.vmd", TestGame.controller(game));
        tickUntil(game, System.currentTimeMillis() + 650);
        assertEquals("base", TestGame.controller(game));
    }

    @Test
    void flightAnimationPlaysWhileFlyingAndYieldsToSkills() throws Exception {
        Game game = TestGame.transformed();
        game.command("/ultraman flight on", false);
        game.tick();
        assertEquals("animation elytraFly.vmd", TestGame.controller(game));
        game.command("/ultraman flight off", false);
        game.tick();
        assertEquals("base", TestGame.controller(game));
        // Being off the ground while transformed plays the flight animation even with flight off.
        game.onGround(false);
        game.tick();
        assertEquals("animation elytraFly.vmd", TestGame.controller(game));
        game.command("/ultraman flight on", false);
        game.tick();
        // A cast during flight replaces the flight animation with the skill animation.
        game.command("/ultraman cast taiga_shot", false);
        game.tick();
        assertEquals("animation skill_cast_upper.vmd", TestGame.controller(game));
    }

    @Test
    void standingArmPoseOnlyWithoutSkillOrFlightAnimation() throws Exception {
        Game game = TestGame.transformed();
        game.command("/ultraman flight on", false);
        game.tick();
        game.frame();
        // While the flight animation plays, node 5 has no relative animation transform.
        assertNull(TestGame.model(game).getInstance().getTransform(5, TransformId.RELATIVE_ANIMATION));
        game = TestGame.transformed();
        game.frame();
        // The standing pose rotates node 5 by (0, -a, -a) and node 9 by the mirrored (0, a, a),
        // where a is 4.7831054 degrees in radians; the rotations are compared within 1e-6.
        float a = (float) Math.toRadians(4.7831054F);
        var instance = TestGame.model(game).getInstance();
        assertTrue(new Quaternionf().rotationXYZ(0, -a, -a).equals(instance.getTransform(5, TransformId.RELATIVE_ANIMATION).getRotation(), 1e-6F));
        assertTrue(new Quaternionf().rotationXYZ(0, a, a).equals(instance.getTransform(9, TransformId.RELATIVE_ANIMATION).getRotation(), 1e-6F));
        game.command("/ultraman cast taiga_shot", false);
        game.frame();
        // Starting a skill animation removes the arm transform again.
        assertNull(instance.getTransform(5, TransformId.RELATIVE_ANIMATION));
    }

    @Test
    void armNodeNamesAreScored() throws Exception {
        Method score = UltramanGuardianClient.class.getDeclaredMethod("scoreArmNodeName", String.class, boolean.class);
        score.setAccessible(true);
        String[] names = {"LeftArm", "左腕", "upperarm_l", "LeftShoulder", "LeftForeArm", "RightArm"};
        // Left-side scores: LeftArm and 左腕 score 200, upperarm_l 80, LeftShoulder 35, LeftForeArm
        // -100 and the other side's RightArm 0.
        int[] left = {200, 200, 80, 35, -100, 0};
        for (int i = 0; i < names.length; i++) {
            assertEquals(left[i], score.invoke(null, names[i], true), names[i]);
        }
        // With the right side asked for, 右腕 also scores 200.
        assertEquals(200, score.invoke(null, "右腕", false));
        Method fromNodes = UltramanGuardianClient.class.getDeclaredMethod("findBestArmNode", java.util.List.class, boolean.class);
        fromNodes.setAccessible(true);
        // The nodes come from a new ModelInstance's scene. The best left match is node 5 and the
        // best right match node 9, the same indices the pose test checks.
        var nodes = new top.solvazo.blazerod.api.resource.ModelInstance().getScene().getNodes();
        assertTrue(fromNodes.invoke(null, nodes, true).toString().contains("nodeIndex=5, nodeName=左腕"));
        assertTrue(fromNodes.invoke(null, nodes, false).toString().contains("nodeIndex=9, nodeName=右腕"));
    }
}

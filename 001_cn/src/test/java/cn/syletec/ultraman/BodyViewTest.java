/*
 * Checks how the scaled model view behaves around the transformation, by driving the shared test
 * game through commands, ticks and frames. One test covers the camera height and first-person
 * drawing of hands and held items. The other covers the flight pose and the tilt of the render
 * matrix. Both read state the harness records during a frame, so every assertion on the camera,
 * pose or tilt comes after a frame() call.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import net.minecraft.class_4050;
import net.minecraft.class_5498;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import top.solvazo.armorstand.util.RendererManager;

class BodyViewTest {
    /**
     * Converts the X Euler angle of the last matrix the current renderer used into degrees, so a
     * model pitched for flight reads about -88.
     */
    private static double tilt() {
        return Math.toDegrees(RendererManager.getCurrentRenderer().getLastMatrix().getEulerAnglesXYZ(new Vector3f()).x);
    }

    private static double eyeY(Game game) {
        return game.client.field_1724.method_33571().field_1351;
    }

    @Test
    void transformedFirstPersonShowsTheBodyFromTheModelsEyes() throws Exception {
        Game game = TestGame.fresh();
        game.command("/ultraman transform on", false);
        game.tick();
        int hands = game.handRenderer.draws;
        int heldItems = game.heldItemLayer.draws;
        assertTrue(game.frame().contains(game.client.field_1724));
        // The expected height is 64 + 1.62 × 6.5 = 74.53: the eye height scaled by 6.5, the
        // modelScale that ClientStartTest finds in the written config.
        assertEquals(64.0D + 1.62F * 6.5F, game.camera.pos().field_1351, 1e-4);
        assertTrue(game.camera.method_19333());
        // The counts taken before the tick are unchanged, so neither hands nor held items are
        // drawn while transformed in first person.
        assertEquals(hands, game.handRenderer.draws);
        assertEquals(heldItems, game.heldItemLayer.draws);
        game.place(2.0D, 64.0D, 0.0D);
        game.frame(0.5F);
        // After the move to x = 2, a frame at partial tick 0.5 gives field_1352 = 1.0, halfway
        // along the move, so the camera follows the interpolated position.
        assertEquals(1.0D, game.camera.pos().field_1352, 1e-4);
        game.client.field_1690.perspective = class_5498.THIRD_PERSON_BACK;
        game.frame();
        // In third person the scaled eye is dropped and the camera height matches the entity's own
        // eye position.
        assertEquals(eyeY(game), game.camera.pos().field_1351, 1e-4);
        game.client.field_1690.perspective = class_5498.FIRST_PERSON;
        game.command("/ultraman transform off", false);
        game.tick();
        game.frame();
        assertEquals(eyeY(game), game.camera.pos().field_1351, 1e-4);
        // One frame after reverting draws hands and held items exactly once more each.
        assertEquals(hands + 1, game.handRenderer.draws);
        assertEquals(heldItems + 1, game.heldItemLayer.draws);
    }

    @Test
    void transformedFlightPosesAndTiltsTheModel() throws Exception {
        Game game = TestGame.fresh();
        game.command("/ultraman transform on", false);
        game.command("/ultraman flight on", false);
        game.frame();
        // Flight while transformed gives the player state the field_18079 pose and tilts the model
        // by -88 degrees.
        assertEquals(class_4050.field_18079, game.lastPlayerState.field_53465);
        assertEquals(-88.0D, tilt(), 1e-3);
        game.command("/ultraman flight off", false);
        // Flight is off but the player is airborne, and that alone keeps the pose and the tilt.
        game.onGround(false);
        game.frame();
        assertEquals(class_4050.field_18079, game.lastPlayerState.field_53465);
        assertEquals(-88.0D, tilt(), 1e-3);
        game.onGround(true);
        game.frame();
        // Only landing clears the pose and brings the tilt back to 0.
        assertNotEquals(class_4050.field_18079, game.lastPlayerState.field_53465);
        assertEquals(0.0D, tilt(), 1e-3);
        game.command("/ultraman transform off", false);
        // A human player with both ability flags set and off the ground must not get the pose, so
        // the pose depends on the transformation.
        game.client.field_1724.method_31549().field_7478 = true;
        game.client.field_1724.method_31549().field_7479 = true;
        game.onGround(false);
        game.frame();
        assertNotEquals(class_4050.field_18079, game.lastPlayerState.field_53465);
    }
}

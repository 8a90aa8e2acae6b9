/*
 * Checks the two screens the O key opens: the skill screen, and with sneak held the device-profile
 * screen. pressO presses the key, runs one tick so the client handles it, and returns whatever
 * screen is then open. shownTexts renders a screen into a fresh draw context and returns the texts
 * it collected.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.solvazo.armorstand.config.ConfigHolder;

class ScreenTest {
    private static class_437 pressO(Game game) throws Exception {
        assertTrue(game.pressKey(GLFW.GLFW_KEY_O));
        game.tick();
        return game.client.field_1755;
    }

    /** The texts that stay visible once the screen has rendered, the game's background included. */
    private static List<String> shownTexts(class_437 screen) {
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 1.0F);
        return context.texts;
    }

    @Test
    void skillScreenCastsClosesAndReportsNoConnection() throws Exception {
        Game game = TestGame.fresh();
        game.command("/ultraman transform on", false);
        game.client.field_1724.messages.clear();
        class_437 screen = assertInstanceOf(UltramanSkillScreen.class, pressO(game));
        // There are nine buttons: index 2 casts Taiga Fireball and closes the screen, and index 8
        // also closes it.
        assertEquals(9, screen.buttons().size());
        assertTrue(shownTexts(screen).containsAll(List.of("Ultraman Skills", "Pick a skill to cast it.")));
        screen.buttons().get(2).press();
        assertNull(game.client.field_1755);
        assertEquals("[action bar] Cast Taiga Fireball!", game.client.field_1724.messages.get(0));
        pressO(game).buttons().get(8).press();
        assertNull(game.client.field_1755);
        // After the disconnect event, button 0 reports on the action bar that the skill could not
        // be sent.
        ClientPlayConnectionEvents.DISCONNECT.invoke(l -> l.onPlayDisconnect(null, game.client));
        game.client.field_1724.messages.clear();
        pressO(game).buttons().get(0).press();
        assertEquals("[action bar] Could not send the skill: not connected to a server.", game.client.field_1724.messages.get(0));
    }

    @Test
    void sneakOOpensDeviceScreenThatSavesTheProfile() throws Exception {
        Game game = TestGame.fresh();
        Path config = FabricLoader.getInstance().getGameDir().resolve("config");
        try {
            game.sneak(true);
            class_437 screen = assertInstanceOf(UltramanDeviceScreen.class, pressO(game));
            // The profile in use is marked with (current).
            assertEquals("Desktop (current)", screen.buttons().get(0).message().getString());
            assertEquals("Android", screen.buttons().get(1).message().getString());
            assertTrue(shownTexts(screen).containsAll(List.of("Device Profile", "Pick the device you play on.")));
            // A stale model and distance scale are written and loaded first, so the empty model
            // afterwards shows that picking a profile rewrites the ArmorStand config.
            Files.writeString(config.resolve("armorstand.json"), "{\"model\":\"stale\",\"thirdPersonDistanceScale\":3}");
            ConfigHolder.INSTANCE.read();
            screen.buttons().get(1).press();
            assertNull(game.client.field_1755);
            // The profile is stored as its lowercase id in
            // config/ultraman_guardian_device_profile.txt.
            assertEquals("android", Files.readString(config.resolve("ultraman_guardian_device_profile.txt")));
            assertEquals("", ConfigHolder.INSTANCE.getModel());
            assertTrue(game.client.field_1724.messages.contains("[action bar] Device profile set to Android."));
        } finally {
            // Puts the desktop profile back, because every test shares the one game started by
            // TestGame.
            UltramanGuardianClient.applyDeviceProfile(UltramanGuardianClient.DeviceProfile.DESKTOP);
        }
    }
}

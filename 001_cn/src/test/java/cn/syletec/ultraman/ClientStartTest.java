/*
 * Checks client start-up and two private helpers of UltramanGuardianClient, which it reaches by
 * reflection. Start-up must register the key bindings in a fixed order and unpack the bundled
 * model into models/UltramanGuardian. It must also write the ArmorStand config with an empty model
 * and scale 6.5, and log the SHA-256 of the bundled zip together with the chosen device profile.
 */
package cn.syletec.ultraman;

import static org.junit.jupiter.api.Assertions.*;

import cn.syletec.ultraman.UltramanGuardianClient.DeviceProfile;
import com.google.gson.JsonParser;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void startBindsKeysInstallsModelAndWritesConfig() throws Exception {
        TestGame.fresh();
        // Characters compare directly to key codes because GLFW's letter key codes equal their
        // uppercase ASCII values; the string fixes the registration order O, Y, U, I, H, J, K, N,
        // M.
        assertEquals("OYUIHJKNM".chars().boxed().toList(),
                KeyBindingHelper.keys().stream().map(class_304::code).toList());
        Path dir = FabricLoader.getInstance().getGameDir();
        Path model = dir.resolve("models/UltramanGuardian");
        for (String file : List.of("Taiga.pmx", ".ultraman_guardian_ready", "Taiga.animations/idle.vmd", "Taiga.animations/walk.vmd",
                "Taiga.animations/elytraFly.vmd", "Taiga.skill_animations/skill_cast_upper.vmd", "Taiga.skill_animations/skill_barrier_upper.vmd")) {
            assertTrue(Files.exists(model.resolve(file)), file);
        }
        // The zip's top folder UltramanTaiga must not survive extraction; its files land directly
        // under the model directory.
        assertFalse(Files.exists(model.resolve("UltramanTaiga")));
        var config = JsonParser.parseString(Files.readString(dir.resolve("config/armorstand.json"))).getAsJsonObject();
        // Nobody is transformed at start, so the config names no model until a transformation
        // rewrites it.
        assertEquals("", config.get("model").getAsString());
        assertEquals(6.5F, config.get("modelScale").getAsFloat());
        byte[] zip = getClass().getResourceAsStream("/assets/ultraman_guardian/model/UltramanTaiga.zip").readAllBytes();
        String proof = Files.readString(dir.resolve("logs/ultraman_guardian_model_hash.txt"));
        // The proof file must hold the digest of the exact classpath bytes in lowercase hex,
        // followed by a newline.
        assertTrue(proof.contains("bundled_zip_sha256=" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(zip)) + "\n"), proof);
        assertTrue(proof.contains("selected_device=desktop\n"), proof);
    }

    @Test
    void deviceProfileIdsAndFile() throws Exception {
        assertEquals(DeviceProfile.ANDROID, DeviceProfile.fromId("android"));
        // fromId trims and ignores case, and both null and an unknown id such as ios fall back to
        // DESKTOP.
        assertEquals(DeviceProfile.ANDROID, DeviceProfile.fromId(" ANDROID\n"));
        assertEquals(DeviceProfile.DESKTOP, DeviceProfile.fromId(null));
        assertEquals(DeviceProfile.DESKTOP, DeviceProfile.fromId("ios"));
        Method read = UltramanGuardianClient.class.getDeclaredMethod("readDeviceProfile", Path.class);
        read.setAccessible(true);
        Path dir = Files.createTempDirectory("profile");
        // A directory without the profile file yields DESKTOP, and writing android to
        // config/ultraman_guardian_device_profile.txt switches the result to ANDROID.
        assertEquals(DeviceProfile.DESKTOP, read.invoke(null, dir));
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ultraman_guardian_device_profile.txt"), "android");
        assertEquals(DeviceProfile.ANDROID, read.invoke(null, dir));
    }

    @Test
    void zipPathsAreSanitized() throws Exception {
        Method sanitize = UltramanGuardianClient.class.getDeclaredMethod("sanitizeZipPath", String.class);
        sanitize.setAccessible(true);
        UltramanGuardianClient client = new UltramanGuardianClient();
        // Leading slashes are dropped and backslashes become slashes. Any path that climbs with ..
        // is rejected as an empty string.
        assertEquals("UltramanTaiga/Taiga.pmx", sanitize.invoke(client, "UltramanTaiga/Taiga.pmx"));
        assertEquals("a/b.pmx", sanitize.invoke(client, "//a/b.pmx"));
        assertEquals("a/b/c.png", sanitize.invoke(client, "a\\b\\c.png"));
        assertEquals("", sanitize.invoke(client, "a/../../b"));
        assertEquals("", sanitize.invoke(client, "\\a\\..\\b"));
    }
}

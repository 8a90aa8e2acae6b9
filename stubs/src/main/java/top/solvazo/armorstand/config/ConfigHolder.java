// Stand-in for ArmorStand's ConfigHolder: reads config/armorstand.json and keeps what it found.
package top.solvazo.armorstand.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import top.solvazo.armorstand.state.ModelInstanceManager;

public final class ConfigHolder {
    public static final ConfigHolder INSTANCE = new ConfigHolder();

    private String model = "";

    private ConfigHolder() {
    }

    /** A changed model path drops the players' model items, so they are built anew from it. */
    public void read() throws IOException {
        String json = Files.readString(FabricLoader.getInstance().getGameDir().resolve("config").resolve("armorstand.json"));
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        String previous = model;
        model = config.get("model").getAsString();
        if (!model.equals(previous)) {
            ModelInstanceManager.INSTANCE.clear();
        }
    }

    /** The model path relative to the model directory, empty when none is set. */
    public String getModel() {
        return model;
    }
}

// Stand-in for ArmorStand's ModelManagerHolder: only the model directory.
package top.solvazo.armorstand.manage;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ModelManagerHolder {
    public static final ModelManagerHolder INSTANCE = new ModelManagerHolder();

    private ModelManagerHolder() {
    }

    public Path getModelDir() {
        return FabricLoader.getInstance().getGameDir().resolve("models");
    }
}

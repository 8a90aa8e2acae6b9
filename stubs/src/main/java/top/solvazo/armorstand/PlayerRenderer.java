// Stand-in for ArmorStand's PlayerRenderer: takes the players' render states and draws their model items.
package top.solvazo.armorstand;

import java.util.List;
import java.util.UUID;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import org.joml.Matrix4f;

import top.solvazo.armorstand.state.ModelInstanceManager;
import top.solvazo.armorstand.util.RendererManager;
import top.solvazo.blazerod.api.render.Renderer;
import top.solvazo.blazerod.api.resource.ModelInstance;

public final class PlayerRenderer {
    public static final PlayerRenderer INSTANCE = new PlayerRenderer();

    private static final Matrix4f matrix = new Matrix4f();

    private final MutableStateFlow<Integer> selectedCameraIndex = StateFlowKt.MutableStateFlow(null);
    /** The stand-in models have no cameras. */
    private final StateFlow<List<Object>> totalCameras = StateFlowKt.MutableStateFlow(List.of());

    private PlayerRenderer() {
    }

    public MutableStateFlow<Integer> getSelectedCameraIndex() {
        return selectedCameraIndex;
    }

    public StateFlow<List<Object>> getTotalCameras() {
        return totalCameras;
    }

    /** Always null: there is no model camera to select. */
    public static Object getCurrentCameraTransform() {
        return null;
    }

    /** Leaves the vanilla state for the player as it is. */
    public static void updatePlayer(class_742 player, class_10055 state) {
    }

    public static boolean appendPlayer(UUID uuid, class_10055 vanillaState, class_4587 matrixStack, class_4597 consumers, int packedLight, int packedOverlay) {
        ModelInstanceManager.ModelInstanceItem item = ModelInstanceManager.INSTANCE.get(uuid, null, true);
        if (item == null) {
            return false;
        }
        matrix.identity();
        Renderer renderer = RendererManager.getCurrentRenderer();
        ModelInstance instance = item.getInstance();
        instance.updateRenderData();
        renderer.render(instance, matrix);
        return true;
    }
}

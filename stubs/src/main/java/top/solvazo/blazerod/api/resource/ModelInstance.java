// Stand-in for BlazeRod's ModelInstance: records transforms and render data updates.
package top.solvazo.blazerod.api.resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.joml.Quaternionf;

import top.solvazo.blazerod.model.TransformId;

public final class ModelInstance {
    private final RenderScene scene = new RenderScene();
    private final Map<List<Object>, DecomposedTransform> transforms = new HashMap<>();
    private int renderDataUpdates;

    public RenderScene getScene() {
        return scene;
    }

    public void clearTransform() {
        transforms.clear();
    }

    /** Hands the node's transform for the id, created on first use, to the updater. */
    public void setTransformDecomposed(int node, TransformId id, Consumer<DecomposedTransform> updater) {
        updater.accept(transforms.computeIfAbsent(List.of(node, id), key -> new DecomposedTransform()));
    }

    public void updateRenderData() {
        renderDataUpdates++;
    }

    /** Read-back: the recorded transform, or null when none was set since the last clearTransform. */
    public DecomposedTransform getTransform(int node, TransformId id) {
        return transforms.get(List.of(node, id));
    }

    /** Read-back: how many times updateRenderData was called. */
    public int getRenderDataUpdates() {
        return renderDataUpdates;
    }

    public static final class DecomposedTransform {
        private final Quaternionf rotation = new Quaternionf();

        public Quaternionf getRotation() {
            return rotation;
        }
    }
}

// Stand-in for BlazeRod's ModelInstance: records transforms.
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

    /** The stand-in has no render data to update. */
    public void updateRenderData() {
    }

    /** Read-back: the recorded transform, or null when none was set since the last clearTransform. */
    public DecomposedTransform getTransform(int node, TransformId id) {
        return transforms.get(List.of(node, id));
    }

    public static final class DecomposedTransform {
        private final Quaternionf rotation = new Quaternionf();

        public Quaternionf getRotation() {
            return rotation;
        }
    }
}

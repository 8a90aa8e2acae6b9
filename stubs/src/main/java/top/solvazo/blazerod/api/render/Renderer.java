// Stand-in for BlazeRod's Renderer: draws nothing, records the model matrix it last drew with.
package top.solvazo.blazerod.api.render;

import org.joml.Matrix4f;

import top.solvazo.blazerod.api.resource.ModelInstance;

public final class Renderer {
    private Matrix4f lastMatrix;

    public void render(ModelInstance instance, Matrix4f matrix) {
        lastMatrix = new Matrix4f(matrix);
    }

    public Matrix4f getLastMatrix() {
        return lastMatrix;
    }
}

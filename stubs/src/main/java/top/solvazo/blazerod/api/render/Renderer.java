// Stand-in for BlazeRod's Renderer: draws nothing, records what it was last asked to draw.
package top.solvazo.blazerod.api.render;

import org.joml.Matrix4f;

import top.solvazo.blazerod.api.resource.ModelInstance;

public final class Renderer {
    private ModelInstance lastInstance;
    private Matrix4f lastMatrix;

    public void render(ModelInstance instance, Matrix4f matrix) {
        lastInstance = instance;
        lastMatrix = new Matrix4f(matrix);
    }

    public ModelInstance getLastInstance() {
        return lastInstance;
    }

    public Matrix4f getLastMatrix() {
        return lastMatrix;
    }
}

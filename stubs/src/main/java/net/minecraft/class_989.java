// Stand-in for Minecraft's HeldItemFeatureRenderer: counts the held-item layer draws on a model.
package net.minecraft;

public class class_989 {
    public int draws;

    public void method_17162(class_4587 matrices, class_4597 vertexConsumers, int light, class_10426 state, float limbAngle, float limbDistance) {
        draws++;
    }
}

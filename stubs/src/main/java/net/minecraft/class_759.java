// Stand-in for Minecraft's HeldItemRenderer: counts the first-person hand draws.
package net.minecraft;

public class class_759 {
    public int draws;

    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
        draws++;
    }
}

// Stand-in for Minecraft's PlayerEntityRenderState: the fields the mod reads and pins.
package net.minecraft;

public class class_10055 extends class_10426 {
    public int field_53528;
    public class_4050 field_53465 = class_4050.field_18076;
    public boolean field_53411;
    public boolean field_53412;
    public boolean field_53535;
    public float field_53534;
}

// Stand-in for Minecraft's Camera: update places it at the focused entity's eyes, between the last tick's
// place and the current one by tickDelta, or 4 blocks behind them in third person.
package net.minecraft;

public class class_4184 {
    private class_243 pos = new class_243(0.0D, 0.0D, 0.0D);
    private float yaw;
    private float pitch;
    private boolean thirdPerson;
    private class_1297 focusedEntity;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.focusedEntity = focusedEntity;
        this.thirdPerson = thirdPerson;
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        class_243 eyes = focusedEntity.method_30950(tickDelta).method_1019(focusedEntity.method_33571().method_1020(focusedEntity.method_19538()));
        class_243 back = thirdPerson ? focusedEntity.method_5720().method_1021(inverseView ? -4.0D : 4.0D) : new class_243(0.0D, 0.0D, 0.0D);
        method_19327(eyes.field_1352 - back.field_1352, eyes.field_1351 - back.field_1351, eyes.field_1350 - back.field_1350);
    }

    protected void method_19327(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean method_19333() {
        return thirdPerson;
    }

    // The host's side.

    public class_243 pos() {
        return pos;
    }

    public class_1297 focusedEntity() {
        return focusedEntity;
    }
}

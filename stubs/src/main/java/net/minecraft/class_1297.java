// Stand-in for Minecraft's Entity: place (and the last tick's, for frames between ticks), look, velocity,
// a box sized by pose and scale, fire and pose.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid;
    private final float standingWidth;
    private final float standingHeight;
    protected class_1937 world;
    private double x;
    private double y;
    private double z;
    private class_243 lastPos = new class_243(0.0D, 0.0D, 0.0D);
    private float yaw;
    private float pitch;
    private class_243 velocity = new class_243(0.0D, 0.0D, 0.0D);
    private boolean onGround = true;
    private boolean sneaking;
    private int fireTicks;
    private class_4050 pose = class_4050.field_18076;
    private double width;
    private double height;
    public float field_6017;
    /** Set when the server changed the velocity, which the host then sends to the client. */
    public boolean field_6037;

    public class_1297(class_1937 world, UUID uuid, float standingWidth, float standingHeight) {
        this.world = world;
        this.uuid = uuid;
        this.standingWidth = standingWidth;
        this.standingHeight = standingHeight;
        method_18382();
    }

    public UUID method_5667() {
        return uuid;
    }

    public int method_5628() {
        return id;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_243 method_30950(float delta) {
        return lastPos.method_1019(method_19538().method_1020(lastPos).method_1021(delta));
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_33571() {
        return new class_243(x, y + height * 0.9D, z);
    }

    /** The unit look vector: yaw 0 faces +z, yaw 90 faces -x, pitch 90 faces down. */
    public class_243 method_5720() {
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        return new class_243(Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double method_5858(class_1297 other) {
        class_243 d = method_19538().method_1020(other.method_19538());
        return d.field_1352 * d.field_1352 + d.field_1351 * d.field_1351 + d.field_1350 * d.field_1350;
    }

    public boolean method_5805() {
        return true;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public class_4050 method_18376() {
        return pose;
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    /** Sizes the box from the pose (gliding and swimming are as tall as wide) and the scale. */
    public void method_18382() {
        boolean lying = pose == class_4050.field_18077 || pose == class_4050.field_18079;
        width = standingWidth * scale();
        height = (lying ? standingWidth : standingHeight) * scale();
    }

    protected double scale() {
        return 1.0D;
    }

    public void method_5859(double x, double y, double z) {
        setPosition(x, y, z);
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public void method_5762(double x, double y, double z) {
        velocity = velocity.method_1031(x, y, z);
    }

    public void method_20803(int ticks) {
        fireTicks = ticks;
    }

    public int method_20802() {
        return fireTicks;
    }

    /** A plain entity takes no damage. */
    public boolean method_64419(class_1282 source, float amount) {
        return false;
    }

    // The host's side: what the launcher sets, and the per-tick burn.

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** As the game does at the start of a tick: frames until the next tick interpolate from here. */
    public void resetPosition() {
        lastPos = method_19538();
    }

    public void setLook(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 velocity() {
        return velocity;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void tick() {
        if (fireTicks > 0) {
            fireTicks--;
        }
    }
}

// Stand-in for Minecraft's WorldRenderer: picks the client world's entities to draw; the camera's own
// entity only when the camera is detached.
package net.minecraft;

import java.util.List;

public class class_761 {
    private final class_1937 world;

    public class_761(class_1937 world) {
        this.world = world;
    }

    public boolean method_62211(class_4184 camera, class_4604 frustum, List<class_1297> entities) {
        for (class_1297 entity : world.entities) {
            if (entity != camera.focusedEntity() || camera.method_19333()) {
                entities.add(entity);
            }
        }
        return !entities.isEmpty();
    }
}

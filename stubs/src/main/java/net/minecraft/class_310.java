// Stand-in for Minecraft's MinecraftClient: the local player, options, the open screen and the window.
// Tasks handed to execute run at once, on the one thread the stand-in has.
package net.minecraft;

import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    private final class_1041 window = new class_1041();

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /** Opens the screen at the window's GUI size and builds its widgets; null closes the open one. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(window.guiWidth(), window.guiHeight());
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}

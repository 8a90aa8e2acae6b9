// Stand-in for Minecraft's KeyBinding: counts presses (each read once by wasPressed) and knows if it is held.
package net.minecraft;

public class class_304 {
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    // The host's side: the key's code, and its presses.

    public int code() {
        return code;
    }

    public void setPressed(boolean pressed) {
        if (pressed && !this.pressed) {
            timesPressed++;
        }
        this.pressed = pressed;
    }
}

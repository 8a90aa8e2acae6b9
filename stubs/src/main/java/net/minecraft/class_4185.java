// Stand-in for Minecraft's ButtonWidget and its builder.
package net.minecraft;

public class class_4185 {
    private final class_2561 message;
    private final PressAction onPress;
    final int x;
    final int y;
    final int width;

    private class_4185(class_2561 message, PressAction onPress, int x, int y, int width) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    public class_2561 message() {
        return message;
    }

    /** The host's click. */
    public void press() {
        onPress.onPress(this);
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x;
        private int y;
        private int width;

        private Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * The height is dropped, whereas Minecraft's builder keeps it as the button's size.
         */
        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, onPress, x, y, width);
        }
    }
}

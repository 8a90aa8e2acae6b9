// Stand-in for Minecraft's Screen: a title and the buttons added on init; render draws the background,
// which covers what was drawn before it, then the buttons.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected final class_327 field_22793 = new class_327();
    private final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.texts.clear();
        for (class_4185 button : buttons) {
            context.method_27534(field_22793, button.message(), button.x + button.width / 2, button.y, 0xFFFFFF);
        }
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    protected <T extends class_4185> T method_37063(T button) {
        buttons.add(button);
        return button;
    }

    // The host's side.

    void init(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    public List<class_4185> buttons() {
        return buttons;
    }
}

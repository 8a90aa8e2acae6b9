/*
 * Client-only menu with one button per UltramanSkill constant, in declaration order, plus a final
 * close button. Each skill button hands its skill to UltramanGuardianClient.sendSkillCast and
 * closes the screen. Cooldown and transformation checks are left to the server, which replies with
 * its own messages.
 */
package cn.syletec.ultraman;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class UltramanSkillScreen extends class_437 {
    private static final int BUTTON_WIDTH = 220;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 24;

    public UltramanSkillScreen() {
        super(class_2561.method_43471("screen.ultraman_guardian.skill_gui.title"));
    }

    @Override
    protected void method_25426() {
        int left = this.field_22789 / 2 - BUTTON_WIDTH / 2;
        // The fixed offset of 110 covers the column's current size. With eight skills and a height
        // of 300, top starts at 40 and ends at 232, so the close button sits at y=240 and ends at
        // 260.
        int top = this.field_22790 / 2 - 110;

        for (UltramanSkill skill : UltramanSkill.values()) {
            // Each pass binds a fresh loop variable, so every handler sends the skill of its own
            // button.
            class_4185 button = class_4185.method_46430(class_2561.method_43471(skill.translationKey()), b -> {
                UltramanGuardianClient.sendSkillCast(skill);
                this.method_25419();
            }).method_46434(left, top, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431();
            this.method_37063(button);
            top += BUTTON_GAP;
        }

        class_4185 close = class_4185.method_46430(class_2561.method_43471("gui.ultraman_guardian.close"), b -> this.method_25419())
                .method_46434(left, top + 8, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431();
        this.method_37063(close);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Same layering as the device screen: fill first, inherited drawing next, then the title
        // and tip text at y=22 and y=40.
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xA0101010);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 22, 0xFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.ultraman_guardian.skill_gui.tip"), this.field_22789 / 2, 40, 0xBFBFBF);
    }
}

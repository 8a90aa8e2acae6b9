/*
 * Toggles the holder's transformation when the item is used, whether aimed at a block or at air,
 * and does its work only on the server. The block-use override forwards into the plain-use
 * override, so both share one path. That path reads the current state from
 * UltramanGuardianController, then calls the matching deactivate or activate method, the matching
 * effects method and an action-bar message.
 */
package cn.syletec.ultraman;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * 奥特曼彩蛋物品 — 右键使用（对着方块或空中）直接触发/关闭变身。
 */
public class UltramanSpawnEggItem extends class_1792 {
    public UltramanSpawnEggItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // With no player in the context there is no one to transform, so the use ends here with
        // field_5811 and nothing changes.
        if (context.method_8036() == null) return class_1269.field_5811;
        return this.method_7836(context.method_8045(), context.method_8036(), context.method_20287());
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // The client-side call stops here so that the toggle, effects and message come only from
        // the server-side call.
        if (level.method_8608()) return class_1269.field_5812;

        if (level instanceof class_3218 serverLevel && player instanceof class_3222 serverPlayer) {
            // The 20-tick cooldown on the stack in the used hand stops a quick second click from
            // undoing the toggle at once.
            player.method_7357().method_62835(player.method_5998(hand), 20);

            if (UltramanGuardianController.isPlayerTransformed(serverPlayer)) {
                UltramanGuardianController.deactivateTransformation(serverPlayer);
                UltramanGuardianController.playTransformOffEffects(serverLevel, serverPlayer);
                player.method_7353(class_2561.method_43471("message.ultraman_guardian.transform_off"), true);
            } else {
                UltramanGuardianController.activateTransformation(serverPlayer);
                UltramanGuardianController.playTransformOnEffects(serverLevel, serverPlayer);
                player.method_7353(class_2561.method_43471("message.ultraman_guardian.transform_on"), true);
                // Only the turn-on branch emits this particle: a single one, 1.1 blocks above the
                // player's feet, with zero spread and zero speed.
                serverLevel.method_65096(class_2398.field_17909,
                        player.method_23317(), player.method_23318() + 1.1, player.method_23321(),
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            return class_1269.field_21466;
        }

        return class_1269.field_5811;
    }
}

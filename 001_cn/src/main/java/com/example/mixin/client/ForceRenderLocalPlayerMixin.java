/*
 * Makes sure the local player is in the list of entities that the level renderer collects for
 * drawing, so the body shows in first-person body view. It runs after that collecting method
 * returns and only edits the list the method was given.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_746;
import net.minecraft.class_761;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class ForceRenderLocalPlayerMixin {
    private static final Logger LOGGER = LoggerFactory.getLogger("ultraman_guardian_force_render");
    private static boolean logged = false;

    @Inject(method = "method_62211", at = @At("RETURN"))
    private void ultramanGuardian$ensureLocalPlayerRendered(class_4184 camera, class_4604 frustum, List<class_1297> entities, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;

        if (player == null) return;

        // This requires first person and a body-view profile; transformation is not checked here.
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }

        if (!UltramanGuardianClient.getSelectedDeviceProfile().forceBodyView()) {
            return;
        }

        // The contains check keeps the player from being added twice when the renderer already
        // included it.
        if (!entities.contains(player)) {
            entities.add(player);
            // The static flag limits this message to the first time the player is added.
            if (!logged) {
                LOGGER.info("ForceRenderLocalPlayerMixin added local player into visible entities list");
                logged = true;
            }
        }
    }
}

/*
 * Cancels the first-person hand rendering method at its head, so none of it runs, when three
 * checks all pass: first-person perspective, a body-view device profile, and a transformed local
 * player.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 第一人称身体视角下变身时隐藏手部渲染。
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public class HideFirstPersonHandsMixin {

    @Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
    private void ultramanGuardian$hideHandsInBodyView(
            float partialTicks,
            class_4587 poseStack,
            class_4597.class_4598 bufferSource,
            class_746 localPlayer,
            int combinedLight,
            CallbackInfo ci
    ) {
        class_310 client = class_310.method_1551();

        // Any failed check returns early and lets the original method draw normally.
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }
        if (!UltramanGuardianClient.getSelectedDeviceProfile().forceBodyView()) {
            return;
        }
        if (!UltramanGuardianClient.isLocalPlayerTransformed()) {
            return;
        }

        ci.cancel();
    }
}

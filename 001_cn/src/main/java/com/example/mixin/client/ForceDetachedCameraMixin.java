/*
 * Makes the camera report itself as detached in first-person view whenever the selected device
 * profile asks for body view. Unlike the other body-view hooks, it does not check for
 * transformation. When either check fails, the original method computes the answer.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public class ForceDetachedCameraMixin {

    @Inject(method = "method_19333", at = @At("HEAD"), cancellable = true)
    private void ultramanGuardian$forceDetachedForBodyView(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();

        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }

        if (UltramanGuardianClient.getSelectedDeviceProfile().forceBodyView()) {
            cir.setReturnValue(true);
        }
    }
}

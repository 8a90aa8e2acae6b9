/*
 * Hides the held-item layer for the transformed local player only, in every camera view, by
 * cancelling the layer's render call at its head. Other players and non-player entities keep their
 * held items.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_10426;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_989.class)
public abstract class HideTransformedHeldItemLayerMixin {

    @Inject(
        method = "method_17162(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_10426;FF)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void ultramanGuardian$hideHeldItemLayerForTransformedLocalPlayer(
            class_4587 poseStack,
            class_4597 bufferSource,
            int packedLight,
            class_10426 state,
            float yRot,
            float xRot,
            CallbackInfo ci
    ) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || !UltramanGuardianClient.isLocalPlayerTransformed()) {
            return;
        }
        // The layer also receives non-player states; only player states carry the entity id that
        // is compared below.
        if (!(state instanceof class_10055 playerState)) {
            return;
        }
        // Comparing the entity id stored in the render state with the local player's id picks out
        // that one player among all the players being rendered.
        if (playerState.field_53528 != client.field_1724.method_5628()) {
            return;
        }
        ci.cancel();
    }
}

/*
 * Passes the player UUID from the external renderer's appendPlayer to
 * UltramanGuardianClient.applyStandingArmPoseIfNeeded. That method makes every decision about
 * whether an arm pose is applied.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(targets = "top/solvazo/armorstand/PlayerRenderer", remap = false)
public abstract class ForceStandingArmPoseMixin {
    /**
     * The hook runs just before appendPlayer calls ModelInstance.updateRenderData, so whatever the
     * client method changes is already in place when that update runs.
     */
    @Inject(
            method = "appendPlayer",
            at = @At(value = "INVOKE", target = "Ltop/solvazo/blazerod/api/resource/ModelInstance;updateRenderData()V"),
            remap = false
    )
    private static void ultramanGuardian$applyStandingArmPoseOverride(
            UUID uuid,
            class_10055 vanillaState,
            class_4587 matrixStack,
            class_4597 consumers,
            int packedLight,
            int packedOverlay,
            CallbackInfoReturnable<Boolean> cir
    ) {
        UltramanGuardianClient.applyStandingArmPoseIfNeeded(uuid);
    }
}

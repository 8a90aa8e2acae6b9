/*
 * Tilts the local player's model almost flat while the player is transformed and in flight. It
 * does this by changing the external PlayerRenderer's shared static matrix just before
 * appendPlayer asks RendererManager for the current renderer. The checks match those of the
 * elytra-pose hook, but here the player is identified by UUID rather than by object.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(targets = "top/solvazo/armorstand/PlayerRenderer", remap = false)
public abstract class ForceFlightProneTransformMixin {
    /**
     * This is static state of the target class, so the changes below are made to it in place.
     */
    @Shadow
    @Final
    private static Matrix4f matrix;

    @Inject(
            method = "appendPlayer",
            at = @At(value = "INVOKE", target = "Ltop/solvazo/armorstand/util/RendererManager;getCurrentRenderer()Ltop/solvazo/blazerod/api/render/Renderer;"),
            remap = false
    )
    private static void ultramanGuardian$applyProneTransformForFlight(
            UUID uuid,
            class_10055 vanillaState,
            class_4587 matrixStack,
            class_4597 consumers,
            int packedLight,
            int packedOverlay,
            CallbackInfoReturnable<Boolean> cir
    ) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            return;
        }

        if (!uuid.equals(minecraft.field_1724.method_5667())) {
            return;
        }

        if (!UltramanGuardianClient.isLocalPlayerTransformed()) {
            return;
        }

        if (!minecraft.field_1724.method_31549().field_7478) {
            return;
        }

        // This is the same airborne rule as the pose hook: it stops only when the player is not
        // flying and is standing on the ground.
        if (!minecraft.field_1724.method_31549().field_7479 && minecraft.field_1724.method_24828()) {
            return;
        }

        // Shifting up 0.95, rotating, then shifting back turns the model about a pivot 0.95 above
        // its origin instead of the origin itself; -88 degrees leaves the model 2 degrees short of
        // horizontal.
        matrix.translate(0.0F, 0.95F, 0.0F);
        matrix.rotateX((float) Math.toRadians(-88.0D));
        matrix.translate(0.0F, -0.95F, 0.0F);
    }
}

/*
 * Replaces the level renderer's first isDetached query with a value that is true while a
 * transformed local player uses first-person body view. In every other case it returns the
 * camera's own answer, so the redirect changes nothing outside that case.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_761;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererDetachedRedirectMixin {
    private static final Logger LOGGER = LoggerFactory.getLogger("ultraman_guardian_level_redirect");
    private static boolean logged = false;

    /**
     * Redirect the first call to Camera.isDetached() inside LevelRenderer.method_62211.
     * Returns true while the transformed local player is in first-person body view.
     */
    @Redirect(method = "method_62211", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19333()Z", ordinal = 0))
    private boolean ultramanGuardian$forceDetachedForBodyRender(class_4184 camera) {
        class_310 client = class_310.method_1551();

        // Outside first person, the real camera answer is returned unchanged.
        if (!client.field_1690.method_31044().method_31034()) {
            return camera.method_19333();
        }

        // Unlike ForceDetachedCameraMixin, this override also requires the local player to be
        // transformed.
        if (UltramanGuardianClient.getSelectedDeviceProfile().forceBodyView() && UltramanGuardianClient.isLocalPlayerTransformed()) {
            // The static flag makes this line print only the first time the override takes effect.
            if (!logged) {
                LOGGER.info("LevelRendererDetachedRedirectMixin forcing Camera.isDetached() = true for body render");
                logged = true;
            }
            return true;
        }

        return camera.method_19333();
    }
}

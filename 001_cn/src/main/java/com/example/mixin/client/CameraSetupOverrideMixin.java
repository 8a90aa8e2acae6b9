/*
 * Re-places the camera after the vanilla setup method finishes, putting it at the scaled eye
 * height of the viewed entity for a transformed local player in first-person body view. Because it
 * runs at the tail, the position and rotation set here replace whatever the original method just
 * set.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraSetupOverrideMixin {
    /**
     * Unscaled eye height above the feet; it is multiplied by the profile's modelScale below.
     */
    private static final float BASE_PLAYER_EYE_HEIGHT = 1.62F;

    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void ultramanGuardian$overrideCameraSetup(class_1922 blockGetter, class_1297 entity, boolean detached, boolean thirdPersonReverse, float tickDelta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || entity == null) {
            return;
        }

        // Only the first-person perspective is changed; other views keep the vanilla placement.
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }
        if (!UltramanGuardianClient.getSelectedDeviceProfile().forceBodyView()) {
            return;
        }
        if (!UltramanGuardianClient.isLocalPlayerTransformed()) {
            return;
        }

        float modelScale = UltramanGuardianClient.getSelectedDeviceProfile().modelScale();
        class_243 lerpedPos = entity.method_30950(tickDelta);
        double cameraX = lerpedPos.field_1352;
        // Eye height grows linearly with the model: a modelScale of 2.0 gives 1.62 × 2.0 = 3.24
        // blocks above the interpolated feet position.
        double cameraY = lerpedPos.field_1351 + BASE_PLAYER_EYE_HEIGHT * modelScale;
        double cameraZ = lerpedPos.field_1350;

        this.method_19327(cameraX, cameraY, cameraZ);
        // Yaw and pitch are read straight from the entity, without the tickDelta interpolation
        // that the position gets.
        this.method_19325(entity.method_36454(), entity.method_36455());
    }
}

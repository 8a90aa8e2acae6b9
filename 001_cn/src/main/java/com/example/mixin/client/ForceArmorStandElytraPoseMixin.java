/*
 * Before the external PlayerRenderer updates a player's render state, this rewrites that state
 * into a flight pose for the local player. It does so only when the player is transformed, allowed
 * to fly and is either flying or off the ground. Other players pass through untouched. Two static
 * flags make each log line print only once per run.
 */
package com.example.mixin.client;

import cn.syletec.ultraman.UltramanGuardianClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_4050;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "top/solvazo/armorstand/PlayerRenderer", remap = false)
public abstract class ForceArmorStandElytraPoseMixin {
    private static final Logger LOGGER = LoggerFactory.getLogger("ultraman_guardian_flight_pose");

    private static boolean loggedMixinActive = false;
    private static boolean loggedForceApplied = false;

    @Inject(method = "updatePlayer", at = @At("HEAD"), remap = false)
    private static void ultramanGuardian$forceElytraPoseForTransformedFlight(class_742 player, class_10055 state, CallbackInfo ci) {
        class_310 minecraft = class_310.method_1551();
        // The line is logged before any other check, so it shows that the injection fires even
        // when no override follows.
        if (!loggedMixinActive && minecraft.field_1724 != null && player == minecraft.field_1724) {
            LOGGER.info("Flight pose mixin active for local player");
            loggedMixinActive = true;
        }

        if (minecraft.field_1724 == null || player != minecraft.field_1724) {
            return;
        }

        if (!UltramanGuardianClient.isLocalPlayerTransformed()) {
            return;
        }

        // Without field_7478 the player keeps the normal pose, whatever else holds.
        if (!player.method_31549().field_7478) {
            return;
        }

        // A player who is neither flying nor in the air keeps the normal pose; being in either
        // state is enough to continue.
        if (!player.method_31549().field_7479 && player.method_24828()) {
            return;
        }

        // These writes go straight into the state object the renderer was given, setting the pose
        // to class_4050.field_18079 and giving the four related fields fixed values.
        state.field_53465 = class_4050.field_18079;
        state.field_53411 = false;
        state.field_53534 = 0.0F;
        state.field_53412 = true;
        state.field_53535 = true;

        if (!loggedForceApplied) {
            LOGGER.info("Flight pose override applied: transformed={} flying={} pose={}",
                    UltramanGuardianClient.isLocalPlayerTransformed(),
                    player.method_31549().field_7479,
                    state.field_53465);
            loggedForceApplied = true;
        }
    }
}

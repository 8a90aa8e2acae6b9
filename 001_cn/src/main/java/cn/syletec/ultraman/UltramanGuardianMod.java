/*
 * Entry point that wires the mod together when onInitialize runs. It registers two
 * client-to-server and two server-to-client payload types, the /ultraman command tree, receivers
 * for incoming skill and flight packets, a join hook, a creative tab entry for the spawn egg and
 * an end-of-tick callback into UltramanGuardianController. Chat commands and packets both go
 * through the same controller calls, so a skill cast from either gets the same checks and
 * messages. Only a successful cast also sends UltramanSkillPlayedS2CPayload back to the caster.
 * The spawn egg item is built in a static field initializer, so it exists as soon as the class
 * loads, before onInitialize runs.
 */
package cn.syletec.ultraman;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UltramanGuardianMod implements ModInitializer {
    public static final String MOD_ID = "ultraman_guardian";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final class_2960 ULTRAMAN_SPAWN_EGG_ID = id("ultraman_spawn_egg");
    /**
     * The key reuses ULTRAMAN_SPAWN_EGG_ID and is handed to the item settings, so the item's key
     * and the id it is registered under always share one path.
     */
    public static final class_5321<class_1792> ULTRAMAN_SPAWN_EGG_KEY = class_5321.method_29179(class_7924.field_41197, ULTRAMAN_SPAWN_EGG_ID);
    public static final class_1792 ULTRAMAN_SPAWN_EGG = class_2378.method_10230(
            class_7923.field_41178,
            ULTRAMAN_SPAWN_EGG_ID,
            new UltramanSpawnEggItem(new class_1792.class_1793()
                    .method_63686(ULTRAMAN_SPAWN_EGG_KEY)
                    .method_7889(1)
                    .method_7894(class_1814.field_8904))
    );

    @Override
    public void onInitialize() {
        // All four payload types are registered before the receivers further down, which look them
        // up by the same ID constants.
        PayloadTypeRegistry.playC2S().register(UltramanSkillC2SPayload.ID, UltramanSkillC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(UltramanFlightToggleC2SPayload.ID, UltramanFlightToggleC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(UltramanTransformStateS2CPayload.ID, UltramanTransformStateS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(UltramanSkillPlayedS2CPayload.ID, UltramanSkillPlayedS2CPayload.STREAM_CODEC);
        // Builds /ultraman with three branches: transform on|off|toggle, cast <skill>, and flight
        // on|off|toggle. Each leaf routes to one of the static execute methods below.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("ultraman")
                        .then(class_2170.method_9247("transform")
                                .then(class_2170.method_9247("on")
                                        .executes(ctx -> executeTransform(ctx, true)))
                                .then(class_2170.method_9247("off")
                                        .executes(ctx -> executeTransform(ctx, false)))
                                .then(class_2170.method_9247("toggle")
                                        .executes(UltramanGuardianMod::executeToggleTransform)))
                        .then(class_2170.method_9247("cast")
                                .then(class_2170.method_9244("skill", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggests only each skill's primary id. Aliases are
                                            // still accepted when typed, because
                                            // executeCommandCastSkill resolves the argument
                                            // through fromId.
                                            for (UltramanSkill skill : UltramanSkill.values()) {
                                                builder.suggest(skill.id());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(UltramanGuardianMod::executeCommandCastSkill)))
                        .then(class_2170.method_9247("flight")
                                .then(class_2170.method_9247("on")
                                        .executes(ctx -> executeSetFlight(ctx, true)))
                                .then(class_2170.method_9247("off")
                                        .executes(ctx -> executeSetFlight(ctx, false)))
                                .then(class_2170.method_9247("toggle")
                                        .executes(UltramanGuardianMod::executeToggleFlight)))));

        // The packet carries free text, so it is resolved first; an unknown name gets the
        // skill_invalid message and never reaches the controller.
        ServerPlayNetworking.registerGlobalReceiver(UltramanSkillC2SPayload.ID, (payload, context) -> {
            UltramanSkill skill = UltramanSkill.fromId(payload.skillId());
            if (skill == null) {
                context.player().method_7353(class_2561.method_43471("message.ultraman_guardian.skill_invalid"), true);
                return;
            }
            // Maps the result to a message. Any result other than SUCCESS, COOLDOWN or NO_GUARDIAN
            // falls through to skill_no_target.
            UltramanGuardianController.ManualCastResult result = UltramanGuardianController.triggerSkillByPlayer(context.player(), skill);
            if (result == UltramanGuardianController.ManualCastResult.SUCCESS) {
                context.player().method_7353(class_2561.method_43469("message.ultraman_guardian.skill_cast", class_2561.method_43471(skill.translationKey())), true);
                // The played notice goes back only on success, so the client hears of casts that
                // actually happened.
                syncSkillPlayed(context.player(), skill);
            } else if (result == UltramanGuardianController.ManualCastResult.COOLDOWN) {
                context.player().method_7353(class_2561.method_43471("message.ultraman_guardian.skill_cooldown"), true);
            } else if (result == UltramanGuardianController.ManualCastResult.NO_GUARDIAN) {
                context.player().method_7353(class_2561.method_43471("message.ultraman_guardian.skill_need_transform"), true);
            } else {
                context.player().method_7353(class_2561.method_43471("message.ultraman_guardian.skill_no_target"), true);
            }
        });
        // The requested state is passed to the controller as received; this handler adds no check
        // of its own.
        ServerPlayNetworking.registerGlobalReceiver(UltramanFlightToggleC2SPayload.ID, (payload, context) ->
                UltramanGuardianController.setFlightModeFromClient(context.player(), payload.flying()));
        // Calls syncTransformationState with the joining player from the handler, so that work
        // runs when each player joins.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                UltramanGuardianController.syncTransformationState(handler.field_14140));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202)
                .register(entries -> entries.method_45421(ULTRAMAN_SPAWN_EGG));
        // Runs the controller's per-tick logic once at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(UltramanGuardianController::onServerTick);
        LOGGER.info("Ultraman Guardian loaded. Use item: {}",
                class_2561.method_43471("item.ultraman_guardian.ultraman_spawn_egg").getString());
    }

    /**
     * Sends unconditionally; unlike syncSkillPlayed there is no null check, so callers must pass a
     * real player.
     */
    public static void syncTransformState(class_3222 player, boolean transformed) {
        ServerPlayNetworking.send(player, new UltramanTransformStateS2CPayload(transformed));
    }

    public static void syncSkillPlayed(class_3222 player, UltramanSkill skill) {
        // Quietly does nothing when either argument is missing, so callers can pass values
        // straight through.
        if (player == null || skill == null) {
            return;
        }
        LOGGER.info("syncSkillPlayed: player={} skill={}", player.method_5667(), skill.id());
        // Sends the canonical id rather than the enum, so the payload stays a plain string on the
        // wire.
        ServerPlayNetworking.send(player, new UltramanSkillPlayedS2CPayload(skill.id()));
    }

    /**
     * Builds identifiers in the MOD_ID namespace and is used for the item and all payload IDs,
     * keeping them under one namespace.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    private static int executeTransform(CommandContext<class_2168> context, boolean transformOn) {
        class_3222 player;
        try {
            // method_9207 throws when the source is not a player, for example the console. The
            // catch turns that into an error message and a 0 result.
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Only players can run this command."));
            return 0;
        }
        // Needs the player's world as a class_3218 to play effects; any other kind of world ends
        // the command with 0 and no message.
        if (!(player.method_51469() instanceof class_3218 serverLevel)) {
            return 0;
        }
        // The state change comes before its effects in both branches, so the effects run against
        // the new state.
        if (transformOn) {
            UltramanGuardianController.activateTransformation(player);
            UltramanGuardianController.playTransformOnEffects(serverLevel, player);
            context.getSource().method_9226(() -> class_2561.method_43471("message.ultraman_guardian.transform_on"), false);
        } else {
            UltramanGuardianController.deactivateTransformation(player);
            UltramanGuardianController.playTransformOffEffects(serverLevel, player);
            context.getSource().method_9226(() -> class_2561.method_43471("message.ultraman_guardian.transform_off"), false);
        }
        return 1;
    }

    private static int executeToggleTransform(CommandContext<class_2168> context) {
        class_3222 player;
        try {
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Only players can run this command."));
            return 0;
        }
        if (!(player.method_51469() instanceof class_3218 serverLevel)) {
            return 0;
        }
        // The branch follows the controller's own record of the transformation, so repeated
        // toggles alternate between on and off.
        if (UltramanGuardianController.isPlayerTransformed(player)) {
            UltramanGuardianController.deactivateTransformation(player);
            UltramanGuardianController.playTransformOffEffects(serverLevel, player);
            context.getSource().method_9226(() -> class_2561.method_43471("message.ultraman_guardian.transform_off"), false);
        } else {
            UltramanGuardianController.activateTransformation(player);
            UltramanGuardianController.playTransformOnEffects(serverLevel, player);
            context.getSource().method_9226(() -> class_2561.method_43471("message.ultraman_guardian.transform_on"), false);
        }
        return 1;
    }

    private static int executeCommandCastSkill(CommandContext<class_2168> context) {
        class_3222 player;
        try {
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Only players can run this command."));
            return 0;
        }
        // word() limits the argument to one token; fromId then lowercases and trims it, so
        // "HandBeam" resolves to TAIGA_FIREBALL.
        String input = StringArgumentType.getString(context, "skill");
        UltramanSkill skill = UltramanSkill.fromId(input);
        if (skill == null) {
            context.getSource().method_9213(class_2561.method_43471("message.ultraman_guardian.skill_invalid"));
            return 0;
        }

        // Uses the same controller call as the packet handler. The command returns 1 only on
        // SUCCESS, so its result count reflects whether the cast happened.
        UltramanGuardianController.ManualCastResult result = UltramanGuardianController.triggerSkillByPlayer(player, skill);
        if (result == UltramanGuardianController.ManualCastResult.SUCCESS) {
            context.getSource().method_9226(
                    () -> class_2561.method_43469("message.ultraman_guardian.skill_cast", class_2561.method_43471(skill.translationKey())),
                    false
            );
            syncSkillPlayed(player, skill);
            return 1;
        } else if (result == UltramanGuardianController.ManualCastResult.COOLDOWN) {
            context.getSource().method_9213(class_2561.method_43471("message.ultraman_guardian.skill_cooldown"));
        } else if (result == UltramanGuardianController.ManualCastResult.NO_GUARDIAN) {
            context.getSource().method_9213(class_2561.method_43471("message.ultraman_guardian.skill_need_transform"));
        } else {
            context.getSource().method_9213(class_2561.method_43471("message.ultraman_guardian.skill_no_target"));
        }
        return 0;
    }

    private static int executeSetFlight(CommandContext<class_2168> context, boolean flying) {
        class_3222 player;
        try {
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Only players can run this command."));
            return 0;
        }
        // Sets the given state through the same call the flight packet uses, so command and client
        // toggles behave alike.
        UltramanGuardianController.setFlightModeFromClient(player, flying);
        context.getSource().method_9226(() -> class_2561.method_43470(flying ? "Ultraman flight enabled." : "Ultraman flight disabled."), false);
        return 1;
    }

    private static int executeToggleFlight(CommandContext<class_2168> context) {
        class_3222 player;
        try {
            player = context.getSource().method_9207();
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Only players can run this command."));
            return 0;
        }
        // Flip based on whether the player is currently allowed to fly
        boolean target = !player.method_31549().field_7479;
        UltramanGuardianController.setFlightModeFromClient(player, target);
        // The reply is chosen from the requested target, not read back from the player after the
        // call.
        context.getSource().method_9226(() -> class_2561.method_43470(target ? "Ultraman flight enabled." : "Ultraman flight disabled."), false);
        return 1;
    }
}

/*
 * Installs a bundled PMX model zip and VMD animation files into the game directory, writes the
 * ArmorStand config file `armorstand.json` and a device-profile file, and drives the ArmorStand
 * and BlazeRod classes only through reflection, so the mod still loads when they are absent.
 * Network payloads from the server set `localPlayerTransformed` and trigger skill animations, and
 * connection events set or clear `packetSender`. One end-of-tick handler runs, in order:
 * skill-animation expiry, camera view enforcement, double-jump flight requests, flight-animation
 * enforcement, then key and mouse input. Active skill and flight animations are stored per player
 * UUID together with the controller they replaced, so that controller can be put back later.
 * `onInitializeClient` must run first, because `applyDeviceProfile` and
 * `refreshArmorStandConfigForCurrentState` need the `INSTANCE` and `cachedGameDir` values it sets.
 */
package cn.syletec.ultraman;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5498;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state in this class is static. `INSTANCE` exists only so that static callbacks can reach the
 * instance methods `writeArmorStandConfig` and `reloadArmorStandConfigIfPresent`, which use
 * `getClass()` for resource loading or are declared non-static.
 */
@Environment(EnvType.CLIENT)
public class UltramanGuardianClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("ultraman_guardian_client");

    /**
     * This resource path starts with a slash, so `getClass().getResourceAsStream` resolves it from
     * the class-path root rather than from this class's package. It is read twice: once to hash it
     * and once to extract it.
     */
    private static final String BUNDLED_ZIP_RESOURCE = "/assets/ultraman_guardian/model/UltramanTaiga.zip";
    private static final String BUNDLED_IDLE_ANIMATION_RESOURCE = "/assets/ultraman_guardian/model/animations/idle.vmd";
    private static final String BUNDLED_WALK_ANIMATION_RESOURCE = "/assets/ultraman_guardian/model/animations/walk.vmd";
    private static final String BUNDLED_FLIGHT_ANIMATION_RESOURCE = "/assets/ultraman_guardian/model/animations/elytraFly.vmd";
    private static final String BUNDLED_SKILL_CAST_ANIMATION_RESOURCE = "/assets/ultraman_guardian/model/animations/skill_cast_upper.vmd";
    private static final String BUNDLED_SKILL_BARRIER_ANIMATION_RESOURCE = "/assets/ultraman_guardian/model/animations/skill_barrier_upper.vmd";
    private static final String MODEL_DIR_NAME = "UltramanGuardian";
    /**
     * The relative path is written into the `model` field of `armorstand.json`, but only while the
     * local player is transformed. Otherwise the field is written as an empty string.
     */
    private static final String MODEL_RELATIVE_PATH = MODEL_DIR_NAME + "/Taiga.pmx";
    private static final String MODEL_ANIMATION_DIRECTORY = "Taiga.animations";
    private static final String SKILL_ANIMATION_DIRECTORY = "Taiga.skill_animations";
    private static final String FLIGHT_ANIMATION_FILE = "elytraFly.vmd";
    private static final String SKILL_CAST_ANIMATION_FILE = "skill_cast_upper.vmd";
    private static final String SKILL_BARRIER_ANIMATION_FILE = "skill_barrier_upper.vmd";
    /**
     * Skill durations are wall-clock milliseconds added to `System.currentTimeMillis()` when a
     * skill animation starts. `TAIGA_BARRIER` gets 3000 ms, and every other skill id gets this
     * 1800 ms.
     */
    private static final long SKILL_ANIMATION_DEFAULT_DURATION_MS = 1800L;
    private static final long SKILL_ANIMATION_BARRIER_DURATION_MS = 3000L;
    /**
     * The computed hash of the bundled zip is compared case-insensitively with this value. A
     * mismatch is only reported, in the startup log and the proof file; installation still goes
     * ahead.
     */
    private static final String EXPECTED_TAIGA_ZIP_SHA256 = "ce66111d525a125ed309ab72ab4f715dac9851ed8ea5ce6979673b989260f209";
    private static final String DEVICE_PROFILE_FILE_NAME = "ultraman_guardian_device_profile.txt";
    /**
     * Used in place of the profile's third-person distance scale whenever the player is not
     * transformed, so the untransformed config always carries 1.0.
     */
    private static final float UNTRANSFORMED_THIRD_PERSON_DISTANCE_SCALE = 1.0F;
    /**
     * Standing arm rotations in degrees, applied through `setQuaternionFromDegrees`. The left and
     * right values are sign-mirrored on Y and Z (−4.78 versus +4.78), and X is zero on both sides.
     */
    private static final float STANDING_LEFT_ARM_X_ROT_DEG = 0.0F;
    private static final float STANDING_LEFT_ARM_Y_ROT_DEG = -4.7831054F;
    private static final float STANDING_LEFT_ARM_Z_ROT_DEG = -4.7831054F;
    private static final float STANDING_LEFT_ARM_PIVOT_X = -0.40998048F;
    private static final float STANDING_LEFT_ARM_PIVOT_Y = 0.0F;
    private static final float STANDING_LEFT_ARM_PIVOT_Z = 0.0F;
    private static final float STANDING_RIGHT_ARM_X_ROT_DEG = 0.0F;
    private static final float STANDING_RIGHT_ARM_Y_ROT_DEG = 4.7831054F;
    private static final float STANDING_RIGHT_ARM_Z_ROT_DEG = 4.7831054F;
    private static final float STANDING_RIGHT_ARM_PIVOT_X = 0.40998048F;
    private static final float STANDING_RIGHT_ARM_PIVOT_Y = 0.0F;
    private static final float STANDING_RIGHT_ARM_PIVOT_Z = 0.0F;
    /**
     * Values for `enforceNearFirstPersonModelCamera`. Distance 0 keeps the camera on its own
     * position, 1.45 is the fixed eye height, 0.85 is how far the camera is pushed along the look
     * direction, and 4.0 is how far beyond that the look target is placed.
     */
    private static final float ENFORCED_MODEL_CAMERA_DISTANCE = 0.0F;
    private static final float ENFORCED_MODEL_CAMERA_TARGET_Y = 1.45F;
    private static final float ENFORCED_MODEL_CAMERA_FORWARD_OFFSET = 0.85F;
    private static final float ENFORCED_MODEL_CAMERA_YAW_OFFSET = 0.0F;
    private static final float ENFORCED_MODEL_CAMERA_LOOK_DISTANCE = 4.0F;
    /**
     * Tick counts. Camera debug lines are logged every 40 tuning calls, the model camera has an
     * 80-tick grace period before the fallback, a second jump press must land within the 12-tick
     * window, and flight requests are spaced by an 8-tick cooldown.
     */
    private static final int MODEL_CAMERA_DEBUG_LOG_INTERVAL_TICKS = 40;
    private static final int MODEL_CAMERA_FALLBACK_GRACE_TICKS = 80;
    private static final int FLIGHT_DOUBLE_TAP_WINDOW_TICKS = 12;
    private static final int FLIGHT_TOGGLE_COOLDOWN_TICKS = 8;
    /**
     * Bound by default to the O key and registered in `registerSkillGui`. Queued presses are
     * drained each tick to open one of the two skill screens.
     */
    private static final class_304 SKILL_GUI_KEY = new class_304(
            "key.ultraman_guardian.open_skill_gui",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_O,
            "category.ultraman_guardian"
    );
    /**
     * Parallel to `QUICK_CAST_KEYS`: the key at index i casts the skill at index i, and the loop
     * stops at the shorter array. Reordering one array without the other would bind keys to the
     * wrong skills.
     */
    private static final UltramanSkill[] QUICK_CAST_SKILLS = new UltramanSkill[]{
            UltramanSkill.STRIUM_BLASTER,
            UltramanSkill.TAIGA_SHOT,
            UltramanSkill.TAIGA_FIREBALL,
            UltramanSkill.TAIGA_SHOCK_WAVE,
            UltramanSkill.TAIGA_DYNAMITE_BLAZE,
            UltramanSkill.TAIGA_SPARK_BLADE,
            UltramanSkill.TAIGA_SLUGGER,
            UltramanSkill.TAIGA_BARRIER
    };
    /**
     * Eight quick-cast bindings on Y, U, I, H, J, K, N and M, all under the same category as the
     * GUI key.
     */
    private static final class_304[] QUICK_CAST_KEYS = new class_304[]{
            new class_304("key.ultraman_guardian.quick_cast.strium_blaster", class_3675.class_307.field_1668, GLFW.GLFW_KEY_Y, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_shot", class_3675.class_307.field_1668, GLFW.GLFW_KEY_U, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_fireball", class_3675.class_307.field_1668, GLFW.GLFW_KEY_I, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_shock_wave", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_dynamite_blaze", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_spark_blade", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_slugger", class_3675.class_307.field_1668, GLFW.GLFW_KEY_N, "category.ultraman_guardian"),
            new class_304("key.ultraman_guardian.quick_cast.taiga_barrier", class_3675.class_307.field_1668, GLFW.GLFW_KEY_M, "category.ultraman_guardian")
    };

    /**
     * Concurrent maps keyed by player UUID. Each entry keeps the controller that was replaced, so
     * the tick handler can put it back. Both maps are cleared on join and on disconnect, so
     * nothing carries across servers.
     */
    private static final Map<UUID, ActiveSkillAnimation> ACTIVE_SKILL_ANIMATIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, ActiveFlightAnimation> ACTIVE_FLIGHT_ANIMATIONS = new ConcurrentHashMap<>();

    /**
     * Stays null until `onInitializeClient` runs. `applyDeviceProfile` reports failure, and
     * `refreshArmorStandConfigForCurrentState` does nothing, while it is null.
     */
    private static UltramanGuardianClient INSTANCE;
    /**
     * Set on join and reset to null on disconnect. Skill casts report a failure message without
     * it, and flight requests are dropped silently.
     */
    private static PacketSender packetSender;
    /**
     * Holds the previous tick's right-button state, so that only the press edge (up to down) opens
     * the skill screen.
     */
    private static boolean rightMousePressedLastTick;
    /**
     * Set to 6 whenever a skill screen opens and counted down once per tick. The sneak-right-click
     * path waits until it reaches zero.
     */
    private static int guiOpenCooldownTicks;
    /**
     * Flags that record which camera mode is in effect. They control one-time logging and are
     * reset together whenever enforcement stops.
     */
    private static boolean bodyViewEnforced;
    private static boolean modelCameraEnforced;
    private static boolean thirdPersonFallbackEnforced;
    /**
     * Warn-once latches that stop per-tick reflection failures from flooding the log. Some are
     * cleared again after a later success.
     */
    private static boolean armorStandCameraWarningLogged;
    private static boolean armorStandCameraListLogged;
    private static boolean armorStandSkillAnimationWarningLogged;
    private static boolean armorStandFlightAnimationWarningLogged;
    /**
     * Changed only by the transform-state payload and by the join and disconnect handlers, each of
     * which also rewrites the ArmorStand config.
     */
    private static boolean localPlayerTransformed;
    /**
     * Arm node indexes, cached against the identity hash of the scene they were resolved from. The
     * value −1 means nothing is cached yet.
     */
    private static Integer cachedLeftArmNodeIndex;
    private static Integer cachedRightArmNodeIndex;
    private static int cachedArmNodeSceneIdentity = -1;
    private static boolean armPoseNodeResolvedLogged;
    private static boolean armPoseWarningLogged;
    /**
     * Preferred camera index, valid only while the camera list still has `cachedCameraCount`
     * entries. A count of −1 forces the index to be resolved again.
     */
    private static Integer cachedPreferredCameraIndex;
    private static int cachedCameraCount = -1;
    private static int modelCameraDebugTicks;
    /**
     * Counts consecutive ticks in which the model camera could not be selected. It is compared
     * against the 80-tick grace limit.
     */
    private static int modelCameraUnavailableTicks;
    /**
     * Double-jump state: the remaining window for a second press, the remaining cooldown before
     * another request, and the jump state on the previous tick for edge detection.
     */
    private static int flightDoubleTapWindowTicks;
    private static int flightToggleCooldownTicks;
    private static boolean jumpPressedLastTick;

    /**
     * Captured once at initialization and used for every later config, profile and animation path.
     */
    private static Path cachedGameDir;
    /**
     * Defaults to `DESKTOP` until the saved profile file is read during initialization.
     */
    private static DeviceProfile selectedDeviceProfile = DeviceProfile.DESKTOP;

    /**
     * Key bindings and event handlers are registered before any file work, so they exist even when
     * installation fails. All file steps share one try block, so a failure in any of them skips
     * the rest and only logs an error.
     */
    @Override
    public void onInitializeClient() {
        INSTANCE = this;
        registerSkillGui();
        cachedGameDir = FabricLoader.getInstance().getGameDir();
        selectedDeviceProfile = readDeviceProfile(cachedGameDir);
        try {
            // Throws when the bundled zip resource is missing. The model install, the animations
            // and the config are then all skipped for this session.
            String bundledHash = computeBundledZipSha256();
            boolean extracted = installBundledModel(cachedGameDir);
            int installedAnimationCount = installBundledAnimations(cachedGameDir);
            // `localPlayerTransformed` is still false here, so this first config has an empty
            // model path and a distance scale of 1.0.
            writeArmorStandConfig(cachedGameDir, selectedDeviceProfile, localPlayerTransformed);
            reloadArmorStandConfigIfPresent();
            writeModelProofFile(cachedGameDir, bundledHash, extracted, installedAnimationCount, selectedDeviceProfile);
            LOGGER.info(
                    "Ultraman guardian client initialized. model={} extracted={} animationsInstalled={} device={} renderer={} modelScale={} thirdPersonDistanceScale={} preferModelCamera={} sha256={} expectedMatch={}",
                    MODEL_RELATIVE_PATH,
                    extracted,
                    installedAnimationCount,
                    selectedDeviceProfile.id(),
                    selectedDeviceProfile.rendererKey(),
                    selectedDeviceProfile.modelScale(),
                    selectedDeviceProfile.thirdPersonDistanceScale(),
                    selectedDeviceProfile.preferModelCamera(),
                    bundledHash,
                    EXPECTED_TAIGA_ZIP_SHA256.equalsIgnoreCase(bundledHash)
            );
        } catch (Exception ex) {
            LOGGER.error("Failed to initialize ultraman guardian client", ex);
        }
    }

    /**
     * Registers nine key bindings and wires connection events, both payload receivers and the
     * end-of-tick handler. It runs once, from `onInitializeClient`.
     */
    private void registerSkillGui() {
        KeyBindingHelper.registerKeyBinding(SKILL_GUI_KEY);
        for (class_304 quickCastKey : QUICK_CAST_KEYS) {
            KeyBindingHelper.registerKeyBinding(quickCastKey);
        }

        // Joining a server resets all transient animation and flight state, and the config is
        // rewritten as untransformed until the server sends a transform state.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            packetSender = sender;
            localPlayerTransformed = false;
            ACTIVE_SKILL_ANIMATIONS.clear();
            ACTIVE_FLIGHT_ANIMATIONS.clear();
            flightDoubleTapWindowTicks = 0;
            flightToggleCooldownTicks = 0;
            jumpPressedLastTick = false;
            refreshArmorStandConfigForCurrentState();
        });
        // Disconnecting performs the same reset as joining and also drops the sender, so later
        // casts report a failure instead of sending.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            packetSender = null;
            localPlayerTransformed = false;
            ACTIVE_SKILL_ANIMATIONS.clear();
            ACTIVE_FLIGHT_ANIMATIONS.clear();
            flightDoubleTapWindowTicks = 0;
            flightToggleCooldownTicks = 0;
            jumpPressedLastTick = false;
            refreshArmorStandConfigForCurrentState();
        });
        // The handler runs on the client thread through `execute`. The config file is rewritten
        // and reloaded only when the received value differs from the current one, so repeated
        // identical payloads cost nothing.
        ClientPlayNetworking.registerGlobalReceiver(UltramanTransformStateS2CPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    boolean transformed = payload.transformed();
                    if (localPlayerTransformed != transformed) {
                        localPlayerTransformed = transformed;
                        refreshArmorStandConfigForCurrentState();
                    }
                })
        );
        // Each received skill id triggers an attempt to play the matching animation on the local
        // player's model, whichever player the payload concerns.
        ClientPlayNetworking.registerGlobalReceiver(UltramanSkillPlayedS2CPayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    LOGGER.info("Received skill_played payload: skill={}", payload.skillId());
                    tryPlaySkillMmdAnimation(payload.skillId());
                })
        );

        // Skill expiry runs before flight enforcement. A skill that has just ended leaves
        // `ACTIVE_SKILL_ANIMATIONS` first, so the flight animation can be reapplied in the same
        // tick. These four steps run even while a screen is open.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            restoreExpiredSkillAnimations(client);
            enforceDeviceView(client);
            handleFlightDoubleJumpToggle(client);
            enforceFlightAnimation(client);
            if (guiOpenCooldownTicks > 0) {
                guiOpenCooldownTicks--;
            }
            // With no player, or while a screen is shown (`field_1755` is not null), input is
            // ignored. The right-button state is still recorded, so a button held while the screen
            // closes is not treated as a new press.
            if (client.field_1724 == null || client.field_1755 != null) {
                rightMousePressedLastTick = isRightMousePressed(client);
                return;
            }

            // `method_1436` is called repeatedly to drain every press queued this tick. When
            // `field_1724.method_5715()` is true the device screen opens, otherwise the skill
            // screen does.
            while (SKILL_GUI_KEY.method_1436()) {
                if (client.field_1724 != null && client.field_1724.method_5715()) {
                    client.method_1507(new UltramanDeviceScreen());
                } else {
                    client.method_1507(new UltramanSkillScreen());
                }
                guiOpenCooldownTicks = 6;
            }
            handleQuickSkillCastKeys(client);

            // Opens the skill screen only on the tick the button goes down, and only when
            // `canOpenSkillGuiBySneakRightClick` allows it. Holding the button does not reopen the
            // screen.
            boolean rightPressed = isRightMousePressed(client);
            if (rightPressed && !rightMousePressedLastTick && canOpenSkillGuiBySneakRightClick(client)) {
                client.method_1507(new UltramanSkillScreen());
                guiOpenCooldownTicks = 6;
            }
            rightMousePressedLastTick = rightPressed;
        });
    }

    /**
     * Reads the physical right-button state straight from GLFW, using the window handle from
     * `client.method_22683().method_4490()`. Key bindings are not involved.
     */
    private static boolean isRightMousePressed(class_310 client) {
        long window = client.method_22683().method_4490();
        return GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
    }

    /**
     * True when the 6-tick cooldown has run out, `field_1724` exists, and its `method_5715()`
     * returns true.
     */
    private static boolean canOpenSkillGuiBySneakRightClick(class_310 client) {
        return guiOpenCooldownTicks <= 0
                && client.field_1724 != null
                && client.field_1724.method_5715();
    }

    /**
     * Each queued press of a quick-cast key sends one cast packet, so two presses within a single
     * tick send two casts.
     */
    private static void handleQuickSkillCastKeys(class_310 client) {
        if (client.field_1724 == null || client.field_1755 != null) {
            return;
        }
        for (int i = 0; i < QUICK_CAST_KEYS.length && i < QUICK_CAST_SKILLS.length; i++) {
            while (QUICK_CAST_KEYS[i].method_1436()) {
                sendSkillCast(QUICK_CAST_SKILLS[i]);
            }
        }
    }

    /**
     * Timers count down once per tick before input is read. The first press edge opens a 12-tick
     * window, and a second edge while the window is still above zero sends a request. For example,
     * a first press at tick 0 sets the window to 12; at tick 11 it has dropped to 1, so a press
     * then still counts, while a press at tick 12 opens a new window instead.
     */
    private static void handleFlightDoubleJumpToggle(class_310 client) {
        if (client.field_1724 == null) {
            flightDoubleTapWindowTicks = 0;
            flightToggleCooldownTicks = 0;
            jumpPressedLastTick = false;
            return;
        }
        if (flightToggleCooldownTicks > 0) {
            flightToggleCooldownTicks--;
        }
        if (flightDoubleTapWindowTicks > 0) {
            flightDoubleTapWindowTicks--;
        }

        boolean jumpPressed = client.field_1690.field_1903.method_1434();
        // Flight toggling requires no open screen, a transformed player, and `field_7478` set on
        // the player's `method_31549()` result.
        boolean canToggleFlight = client.field_1755 == null
                && isLocalPlayerTransformed()
                && client.field_1724.method_31549().field_7478;
        // While toggling is blocked, the jump state is still recorded to avoid a false edge later.
        // The double-tap window is cleared only when the player is not transformed; an open screen
        // keeps it.
        if (!canToggleFlight) {
            jumpPressedLastTick = jumpPressed;
            if (!isLocalPlayerTransformed()) {
                flightDoubleTapWindowTicks = 0;
            }
            return;
        }

        if (jumpPressed && !jumpPressedLastTick) {
            // A request is sent only when `field_7479` is false. In either case the cooldown
            // starts and the window closes, so a third quick press starts a new window.
            if (flightDoubleTapWindowTicks > 0 && flightToggleCooldownTicks <= 0) {
                if (!client.field_1724.method_31549().field_7479) {
                    sendFlightToggleRequest(true);
                }
                flightToggleCooldownTicks = FLIGHT_TOGGLE_COOLDOWN_TICKS;
                flightDoubleTapWindowTicks = 0;
            } else {
                flightDoubleTapWindowTicks = FLIGHT_DOUBLE_TAP_WINDOW_TICKS;
            }
        }

        // A second trigger: while jump is held, `field_7479` is false and `method_24828()` is
        // false, a request is sent, repeating every 8 ticks for as long as those conditions hold.
        // Every request sent from this method carries `true`.
        if (!client.field_1724.method_31549().field_7479
                && !client.field_1724.method_24828()
                && jumpPressed
                && flightToggleCooldownTicks <= 0) {
            sendFlightToggleRequest(true);
            flightToggleCooldownTicks = FLIGHT_TOGGLE_COOLDOWN_TICKS;
            flightDoubleTapWindowTicks = 0;
        }
        jumpPressedLastTick = jumpPressed;
    }

    /**
     * Keeps the flight animation controller on the model while the player is transformed, has
     * `field_7478` set, and either has `field_7479` set or `method_24828()` returns false. An
     * active skill animation takes precedence, so no flight change is made while one runs.
     */
    private static void enforceFlightAnimation(class_310 client) {
        if (client.field_1724 == null) {
            ACTIVE_FLIGHT_ANIMATIONS.clear();
            return;
        }
        UUID playerUuid = client.field_1724.method_5667();
        boolean shouldForceFlightAnimation = isLocalPlayerTransformed()
                && client.field_1724.method_31549().field_7478
                && (client.field_1724.method_31549().field_7479 || !client.field_1724.method_24828());

        ActiveFlightAnimation activeFlight = ACTIVE_FLIGHT_ANIMATIONS.get(playerUuid);
        if (!shouldForceFlightAnimation) {
            // Restoring is also deferred while a skill runs. The flight entry stays in place until
            // the skill ends, and it is restored on a later tick.
            if (activeFlight != null && !ACTIVE_SKILL_ANIMATIONS.containsKey(playerUuid)) {
                restoreFlightAnimationController(playerUuid, activeFlight);
            }
            return;
        }
        if (ACTIVE_SKILL_ANIMATIONS.containsKey(playerUuid)) {
            return;
        }
        // If the controller on the model is no longer the one forced by flight (for example, a
        // skill restore put the pre-flight controller back), the stale entry is dropped and the
        // flight controller is built again below.
        if (activeFlight != null) {
            try {
                Object currentController = getModelItemController(activeFlight.modelItem());
                if (currentController == activeFlight.forcedController()) {
                    return;
                }
                ACTIVE_FLIGHT_ANIMATIONS.remove(playerUuid);
            } catch (Exception ignored) {
                ACTIVE_FLIGHT_ANIMATIONS.remove(playerUuid);
            }
        }
        if (ACTIVE_FLIGHT_ANIMATIONS.containsKey(playerUuid)) {
            return;
        }
        applyFlightAnimationOnArmorStand(playerUuid);
    }

    /**
     * Builds a new animation controller from the flight VMD file and swaps it onto the player's
     * model item. Missing files and reflection failures are logged once, until a later success
     * clears the latch.
     */
    private static void applyFlightAnimationOnArmorStand(UUID playerUuid) {
        try {
            Path animationPath = resolveFlightAnimationPath();
            if (!Files.exists(animationPath)) {
                if (!armorStandFlightAnimationWarningLogged) {
                    LOGGER.warn("Flight animation file missing: {}", animationPath);
                    armorStandFlightAnimationWarningLogged = true;
                }
                return;
            }

            Object modelItem = getArmorStandModelItem(playerUuid);
            if (modelItem == null) {
                return;
            }

            Method getInstanceMethod = modelItem.getClass().getMethod("getInstance");
            Object modelInstance = getInstanceMethod.invoke(modelItem);
            if (modelInstance == null) {
                return;
            }

            Object predefinedController = createPredefinedController(modelInstance, animationPath, "flight");
            if (predefinedController == null) {
                return;
            }

            // `clearTransform` is called on the model instance before the controller is swapped,
            // so transforms left from the previous animation do not persist into the new one.
            Method clearTransformMethod = modelInstance.getClass().getMethod("clearTransform");
            clearTransformMethod.invoke(modelInstance);

            // The current controller is captured before the swap, so
            // `restoreFlightAnimationController` can put it back later. The forced controller is
            // kept as well, so a later replacement can be detected by identity.
            Object originalController = getModelItemController(modelItem);
            setModelItemController(modelItem, predefinedController);
            ACTIVE_FLIGHT_ANIMATIONS.put(playerUuid, new ActiveFlightAnimation(modelItem, originalController, predefinedController));
            armorStandFlightAnimationWarningLogged = false;
            LOGGER.info("Flight animation controller applied for player={}", playerUuid);
        } catch (ClassNotFoundException ex) {
            if (!armorStandFlightAnimationWarningLogged) {
                LOGGER.warn("ArmorStand/BlazeRod API missing while applying flight animation", ex);
                armorStandFlightAnimationWarningLogged = true;
            }
        } catch (Exception ex) {
            if (!armorStandFlightAnimationWarningLogged) {
                LOGGER.warn("Failed to apply ArmorStand flight animation controller", ex);
                armorStandFlightAnimationWarningLogged = true;
            }
        }
    }

    /**
     * The `finally` block removes the entry even when restoring throws, so a restore that keeps
     * failing is not retried every tick.
     */
    private static void restoreFlightAnimationController(UUID playerUuid, ActiveFlightAnimation activeFlight) {
        try {
            if (activeFlight.modelItem() != null && activeFlight.originalController() != null) {
                setModelItemController(activeFlight.modelItem(), activeFlight.originalController());
                LOGGER.info("Flight animation controller restored for player={}", playerUuid);
            }
        } catch (ClassNotFoundException ignored) {
            // ArmorStand not present.
        } catch (Exception ex) {
            if (!armorStandFlightAnimationWarningLogged) {
                LOGGER.warn("Failed to restore ArmorStand flight animation controller", ex);
                armorStandFlightAnimationWarningLogged = true;
            }
        } finally {
            ACTIVE_FLIGHT_ANIMATIONS.remove(playerUuid);
        }
    }

    /**
     * Decision ladder, checked in order. The model camera is cleared unless the player is
     * transformed, the profile forces the body view, and the view mode's `method_31034()` is true.
     * When the profile does not prefer the model camera, only `bodyViewEnforced` is set. Otherwise
     * the model camera is selected and tuned. Both shown profiles have `preferModelCamera` set to
     * false, so with them the model-camera branch is not reached.
     */
    private static void enforceDeviceView(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }

        if (!isLocalPlayerTransformed()) {
            clearArmorStandModelCameraSelection();
            bodyViewEnforced = false;
            modelCameraEnforced = false;
            thirdPersonFallbackEnforced = false;
            modelCameraUnavailableTicks = 0;
            return;
        }

        class_5498 current = client.field_1690.method_31044();
        if (!selectedDeviceProfile.forceBodyView()) {
            clearArmorStandModelCameraSelection();
            bodyViewEnforced = false;
            modelCameraEnforced = false;
            thirdPersonFallbackEnforced = false;
            modelCameraUnavailableTicks = 0;
            return;
        }

        if (!current.method_31034()) {
            clearArmorStandModelCameraSelection();
            bodyViewEnforced = false;
            modelCameraEnforced = false;
            thirdPersonFallbackEnforced = false;
            modelCameraUnavailableTicks = 0;
            return;
        }

        if (!selectedDeviceProfile.preferModelCamera()) {
            clearArmorStandModelCameraSelection();
            bodyViewEnforced = true;
            modelCameraEnforced = false;
            thirdPersonFallbackEnforced = false;
            modelCameraUnavailableTicks = 0;
            return;
        }

        // On a successful selection the camera is re-tuned every tick, because the player's pitch
        // and yaw keep changing. The log line is written only on the change into this mode.
        boolean modelCameraReady = ensureArmorStandModelCameraSelected();
        if (modelCameraReady) {
            modelCameraUnavailableTicks = 0;
            enforceNearFirstPersonModelCamera(client);
            if (!modelCameraEnforced) {
                LOGGER.info("Device profile {} enabled model camera body view in FIRST_PERSON", selectedDeviceProfile.id());
                modelCameraEnforced = true;
                thirdPersonFallbackEnforced = false;
            }
            bodyViewEnforced = true;
            return;
        }

        // Keep tuning for a short grace period before falling back to the vanilla body-view camera.
        modelCameraUnavailableTicks++;
        // Ticks 1 to 80 without a camera keep tuning. After that the selection is cleared and the
        // fallback is logged once. When the ArmorStand classes load, the clearing call also resets
        // `modelCameraUnavailableTicks` to 0, so the 80-tick count starts again.
        if (modelCameraUnavailableTicks <= MODEL_CAMERA_FALLBACK_GRACE_TICKS) {
            enforceNearFirstPersonModelCamera(client);
        } else {
            clearArmorStandModelCameraSelection();
            if (!thirdPersonFallbackEnforced) {
                LOGGER.info(
                        "Device profile {} fallback to vanilla body-view camera in FIRST_PERSON (model camera unavailable)",
                        selectedDeviceProfile.id()
                );
                thirdPersonFallbackEnforced = true;
                modelCameraEnforced = false;
            }
        }
        bodyViewEnforced = true;
    }

    public static DeviceProfile getSelectedDeviceProfile() {
        return selectedDeviceProfile;
    }

    /**
     * Reflects the most recent transform-state payload, and is reset to false on join and on
     * disconnect.
     */
    public static boolean isLocalPlayerTransformed() {
        return localPlayerTransformed;
    }

    /**
     * Saves the profile, rewrites and reloads the ArmorStand config, and sets the camera flags at
     * once, using the same branches as `enforceDeviceView`, so the state is right before the next
     * tick. It fails with a status message before initialization.
     */
    public static void applyDeviceProfile(DeviceProfile profile) {
        if (profile == null) {
            return;
        }
        class_310 minecraft = class_310.method_1551();
        if (cachedGameDir == null || INSTANCE == null) {
            if (minecraft.field_1724 != null) {
                minecraft.field_1724.method_7353(
                        class_2561.method_43471("message.ultraman_guardian.device_apply_failed"),
                        true
                );
            }
            return;
        }

        try {
            // The in-memory profile changes before the file write. If writing throws, the new
            // profile stays selected for this session but is not persisted.
            selectedDeviceProfile = profile;
            writeDeviceProfile(cachedGameDir, profile);
            INSTANCE.writeArmorStandConfig(cachedGameDir, profile, localPlayerTransformed);
            INSTANCE.reloadArmorStandConfigIfPresent();
            boolean inFirstPerson = minecraft.field_1690.method_31044().method_31034();
            if (profile.forceBodyView()) {
                if (!profile.preferModelCamera()) {
                    clearArmorStandModelCameraSelection();
                    bodyViewEnforced = inFirstPerson;
                    modelCameraEnforced = false;
                    thirdPersonFallbackEnforced = false;
                    modelCameraUnavailableTicks = 0;
                } else if (inFirstPerson) {
                    boolean modelCameraReady = ensureArmorStandModelCameraSelected();
                    if (modelCameraReady) {
                        enforceNearFirstPersonModelCamera(minecraft);
                    }
                    bodyViewEnforced = true;
                    modelCameraEnforced = modelCameraReady;
                    thirdPersonFallbackEnforced = !modelCameraReady;
                    modelCameraUnavailableTicks = 0;
                } else {
                    clearArmorStandModelCameraSelection();
                    bodyViewEnforced = false;
                    modelCameraEnforced = false;
                    thirdPersonFallbackEnforced = false;
                    modelCameraUnavailableTicks = 0;
                }
            } else {
                clearArmorStandModelCameraSelection();
                bodyViewEnforced = false;
                modelCameraEnforced = false;
                thirdPersonFallbackEnforced = false;
                modelCameraUnavailableTicks = 0;
            }
            LOGGER.info(
                    "Device profile applied. device={} renderer={} modelScale={} thirdPersonDistanceScale={} forceBodyView={} preferModelCamera={}",
                    profile.id(),
                    profile.rendererKey(),
                    profile.modelScale(),
                    profile.thirdPersonDistanceScale(),
                    profile.forceBodyView(),
                    profile.preferModelCamera()
            );
            if (minecraft.field_1724 != null) {
                minecraft.field_1724.method_7353(
                        class_2561.method_43469(
                                "message.ultraman_guardian.device_applied",
                                class_2561.method_43471(profile.translationKey())
                        ),
                        true
                );
            }
        } catch (Exception ex) {
            LOGGER.error("Failed to apply device profile {}", profile.id(), ex);
            if (minecraft.field_1724 != null) {
                minecraft.field_1724.method_7353(
                        class_2561.method_43471("message.ultraman_guardian.device_apply_failed"),
                        true
                );
            }
        }
    }

    /**
     * Called on join, on disconnect and on transform changes. It writes the config for the current
     * transform state and asks ArmorStand to re-read it. Before initialization it does nothing,
     * and its errors are only logged.
     */
    private static void refreshArmorStandConfigForCurrentState() {
        if (INSTANCE == null || cachedGameDir == null) {
            return;
        }
        try {
            INSTANCE.writeArmorStandConfig(cachedGameDir, selectedDeviceProfile, localPlayerTransformed);
            INSTANCE.reloadArmorStandConfigIfPresent();
        } catch (Exception ex) {
            LOGGER.warn("Failed to refresh ArmorStand config for transformed={}", localPlayerTransformed, ex);
        }
    }

    /**
     * Reads `packetSender` once into a local variable, so the null check and the send use the same
     * value even if a disconnect clears the field in between.
     */
    public static void sendSkillCast(UltramanSkill skill) {
        PacketSender sender = packetSender;
        if (sender == null) {
            class_310 minecraft = class_310.method_1551();
            if (minecraft.field_1724 != null) {
                minecraft.field_1724.method_7353(class_2561.method_43471("message.ultraman_guardian.skill_send_failed"), true);
            }
            LOGGER.warn("Cannot cast skill {}, no network sender", skill.id());
            return;
        }
        sender.sendPacket(new UltramanSkillC2SPayload(skill.id()));
    }

    /**
     * Unlike skill casts, a missing sender drops the request silently. There is no retry; the
     * caller's cooldown and trigger conditions decide when it fires again.
     */
    private static void sendFlightToggleRequest(boolean flying) {
        PacketSender sender = packetSender;
        if (sender == null) {
            return;
        }
        LOGGER.info("Send flight toggle request: flying={}", flying);
        sender.sendPacket(new UltramanFlightToggleC2SPayload(flying));
    }

    private static void tryPlaySkillMmdAnimation(String skillId) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            LOGGER.info("Skip skill animation, local player missing. skill={}", skillId);
            return;
        }

        // Skill animations are applied only to the local player's model, identified by
        // `field_1724.method_5667()`.
        boolean played = playSkillAnimationOnArmorStand(minecraft.field_1724.method_5667(), skillId);
        if (played) {
            LOGGER.info("Skill animation applied. skill={} player={}", skillId, minecraft.field_1724.method_5667());
        }

        // Warn only once until a skill animation succeeds again.
        if (!played && !armorStandSkillAnimationWarningLogged) {
            LOGGER.warn("Unable to play skill animation via ArmorStand for skill={}", skillId);
            armorStandSkillAnimationWarningLogged = true;
        }
    }

    /**
     * Picks the barrier or the cast animation file, builds a controller from it and swaps it onto
     * the model item, then records when the pre-skill controller should come back. For example, a
     * barrier cast at time T restores at T + 3000 ms.
     */
    private static boolean playSkillAnimationOnArmorStand(UUID playerUuid, String skillId) {
        try {
            LOGGER.info("Attempt play skill animation: player={} skill={}", playerUuid, skillId);
            String animationFile = resolveSkillAnimationFile(skillId);
            Path animationPath = resolveSkillAnimationPath(animationFile);
            if (!Files.exists(animationPath)) {
                LOGGER.warn("Skill animation file missing: {}", animationPath);
                return false;
            }

            Object modelItem = getArmorStandModelItem(playerUuid);
            if (modelItem == null) {
                LOGGER.warn("No ArmorStand model item for player {}", playerUuid);
                return false;
            }

            Method getInstanceMethod = modelItem.getClass().getMethod("getInstance");
            Object modelInstance = getInstanceMethod.invoke(modelItem);
            if (modelInstance == null) {
                LOGGER.warn("ArmorStand model instance missing for player {}", playerUuid);
                return false;
            }

            Object predefinedController = createPredefinedController(modelInstance, animationPath, "skill=" + skillId);
            if (predefinedController == null) {
                return false;
            }

            Method clearTransformMethod = modelInstance.getClass().getMethod("clearTransform");
            clearTransformMethod.invoke(modelInstance);

            Method getControllerMethod = modelItem.getClass().getMethod("getController");
            Object currentController = getControllerMethod.invoke(modelItem);
            // Chooses which controller to restore. Normally that is the current one. If a skill is
            // already running on the same model item, its saved original is kept, so a chain of
            // skills still returns to the pre-skill controller. If flight is active, the
            // pre-flight controller wins, and `enforceFlightAnimation` reapplies flight
            // afterwards.
            ActiveSkillAnimation existing = ACTIVE_SKILL_ANIMATIONS.get(playerUuid);
            Object originalController = currentController;
            if (existing != null && existing.modelItem() == modelItem) {
                originalController = existing.originalController();
            }
            ActiveFlightAnimation activeFlight = ACTIVE_FLIGHT_ANIMATIONS.get(playerUuid);
            if (activeFlight != null && activeFlight.modelItem() == modelItem && activeFlight.originalController() != null) {
                originalController = activeFlight.originalController();
            }

            setModelItemController(modelItem, predefinedController);
            long restoreAfterMillis = System.currentTimeMillis() + resolveSkillAnimationDuration(skillId);
            ACTIVE_SKILL_ANIMATIONS.put(playerUuid, new ActiveSkillAnimation(modelItem, originalController, restoreAfterMillis));
            armorStandSkillAnimationWarningLogged = false;
            return true;
        } catch (ClassNotFoundException ex) {
            // A missing ArmorStand class returns false without logging here; the caller logs one
            // warning instead.
            return false;
        } catch (Exception ex) {
            if (!armorStandSkillAnimationWarningLogged) {
                LOGGER.warn("Failed to apply skill animation on ArmorStand", ex);
            }
            return false;
        }
    }

    /**
     * Asks `ModelInstanceManager.INSTANCE.get(uuid, null, true)` for the player's model item. It
     * returns null unless the item exposes both `getInstance` and `getController`. It throws
     * `ClassNotFoundException` when ArmorStand is absent, and every caller catches that.
     */
    private static Object getArmorStandModelItem(UUID playerUuid) throws Exception {
        Class<?> modelInstanceManagerClass = Class.forName("top.solvazo.armorstand.state.ModelInstanceManager");
        Object modelInstanceManager = modelInstanceManagerClass.getField("INSTANCE").get(null);
        Method getMethod = modelInstanceManagerClass.getMethod("get", UUID.class, Long.class, boolean.class);
        Object modelItem = getMethod.invoke(modelInstanceManager, playerUuid, null, Boolean.TRUE);
        if (modelItem == null) {
            return null;
        }
        try {
            modelItem.getClass().getMethod("getInstance");
            modelItem.getClass().getMethod("getController");
            return modelItem;
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Overrides the upper-arm rotations on the local player's transformed model. It does nothing
     * for other UUIDs and while a skill or flight animation owns the controller. It proceeds only
     * when both arm nodes and the transform id resolve.
     */
    public static void applyStandingArmPoseIfNeeded(UUID playerUuid) {
        class_310 minecraft = class_310.method_1551();
        if (playerUuid == null || minecraft.field_1724 == null || !isLocalPlayerTransformed()) {
            return;
        }
        if (!playerUuid.equals(minecraft.field_1724.method_5667())) {
            return;
        }
        if (ACTIVE_SKILL_ANIMATIONS.containsKey(playerUuid)) {
            return;
        }
        if (ACTIVE_FLIGHT_ANIMATIONS.containsKey(playerUuid)) {
            return;
        }
        try {
            Object modelItem = getArmorStandModelItem(playerUuid);
            if (modelItem == null) {
                return;
            }
            Method getInstanceMethod = modelItem.getClass().getMethod("getInstance");
            Object modelInstance = getInstanceMethod.invoke(modelItem);
            if (modelInstance == null) {
                return;
            }
            if (!resolveArmNodeIndexes(modelInstance)) {
                return;
            }
            Object fineTuneTransformId = resolveFineTuneTransformId();
            if (fineTuneTransformId == null) {
                return;
            }

            if (cachedLeftArmNodeIndex != null) {
                applyArmPoseToNode(
                        modelInstance,
                        cachedLeftArmNodeIndex,
                        fineTuneTransformId,
                        STANDING_LEFT_ARM_X_ROT_DEG,
                        STANDING_LEFT_ARM_Y_ROT_DEG,
                        STANDING_LEFT_ARM_Z_ROT_DEG,
                        STANDING_LEFT_ARM_PIVOT_X,
                        STANDING_LEFT_ARM_PIVOT_Y,
                        STANDING_LEFT_ARM_PIVOT_Z
                );
            }
            if (cachedRightArmNodeIndex != null) {
                applyArmPoseToNode(
                        modelInstance,
                        cachedRightArmNodeIndex,
                        fineTuneTransformId,
                        STANDING_RIGHT_ARM_X_ROT_DEG,
                        STANDING_RIGHT_ARM_Y_ROT_DEG,
                        STANDING_RIGHT_ARM_Z_ROT_DEG,
                        STANDING_RIGHT_ARM_PIVOT_X,
                        STANDING_RIGHT_ARM_PIVOT_Y,
                        STANDING_RIGHT_ARM_PIVOT_Z
                );
            }
            armPoseWarningLogged = false;
        } catch (ClassNotFoundException ignored) {
        } catch (Exception ex) {
            if (!armPoseWarningLogged) {
                LOGGER.warn("Failed to apply standing arm pose override", ex);
                armPoseWarningLogged = true;
            }
        }
    }

    /**
     * Looks up the `RELATIVE_ANIMATION` constant by name through raw `Enum.valueOf`. Any failure,
     * including a missing class or constant, returns null, and the arm-pose step is skipped.
     */
    private static Object resolveFineTuneTransformId() {
        try {
            Class<?> transformIdClass = Class.forName("top.solvazo.blazerod.model.TransformId");
            Class<? extends Enum> enumClass = transformIdClass.asSubclass(Enum.class);
            return Enum.valueOf(enumClass, "RELATIVE_ANIMATION");
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Results are cached by the scene's identity hash. A cache hit requires both indexes, so a
     * partial result is resolved again on every call. Name-map lookups come first, and the node
     * list is searched only for a side that is still missing. A log line is written the first
     * time, and again whenever a side is unresolved.
     */
    private static boolean resolveArmNodeIndexes(Object modelInstance) throws Exception {
        Method getSceneMethod = modelInstance.getClass().getMethod("getScene");
        Object scene = getSceneMethod.invoke(modelInstance);
        if (scene == null) {
            return false;
        }

        int sceneIdentity = System.identityHashCode(scene);
        if (sceneIdentity == cachedArmNodeSceneIdentity
                && cachedLeftArmNodeIndex != null
                && cachedRightArmNodeIndex != null) {
            return true;
        }

        Integer leftIndex = null;
        Integer rightIndex = null;
        String leftName = "";
        String rightName = "";

        Method getNodeNameMapMethod = scene.getClass().getMethod("getNodeNameMap");
        Object nodeNameMapObj = getNodeNameMapMethod.invoke(scene);
        if (nodeNameMapObj instanceof Map<?, ?> nodeNameMap && !nodeNameMap.isEmpty()) {
            ArmNodeMatch leftMatch = findBestArmNode(nodeNameMap, true);
            ArmNodeMatch rightMatch = findBestArmNode(nodeNameMap, false);
            if (leftMatch != null) {
                leftIndex = leftMatch.nodeIndex();
                leftName = leftMatch.nodeName();
            }
            if (rightMatch != null) {
                rightIndex = rightMatch.nodeIndex();
                rightName = rightMatch.nodeName();
            }
        }

        if (leftIndex == null || rightIndex == null) {
            Method getNodesMethod = scene.getClass().getMethod("getNodes");
            Object nodeListObj = getNodesMethod.invoke(scene);
            if (nodeListObj instanceof List<?> nodeList && !nodeList.isEmpty()) {
                if (leftIndex == null) {
                    ArmNodeMatch leftFallback = findBestArmNode(nodeList, true);
                    if (leftFallback != null) {
                        leftIndex = leftFallback.nodeIndex();
                        leftName = leftFallback.nodeName();
                    }
                }
                if (rightIndex == null) {
                    ArmNodeMatch rightFallback = findBestArmNode(nodeList, false);
                    if (rightFallback != null) {
                        rightIndex = rightFallback.nodeIndex();
                        rightName = rightFallback.nodeName();
                    }
                }
            }
        }

        cachedArmNodeSceneIdentity = sceneIdentity;
        cachedLeftArmNodeIndex = leftIndex;
        cachedRightArmNodeIndex = rightIndex;

        if (!armPoseNodeResolvedLogged || leftIndex == null || rightIndex == null) {
            LOGGER.info(
                    "Standing arm pose node resolve: left={}({}) right={}({}) sceneIdentity={}",
                    leftIndex,
                    leftName,
                    rightIndex,
                    rightName,
                    sceneIdentity
            );
            armPoseNodeResolvedLogged = true;
        }
        return leftIndex != null && rightIndex != null;
    }

    /**
     * Map keys are node names and values are node objects read through `getNodeIndex`. A strict
     * greater-than means that, among equal best scores, the first entry in map iteration order is
     * kept.
     */
    private static ArmNodeMatch findBestArmNode(Map<?, ?> nodeNameMap, boolean leftSide) {
        ArmNodeMatch best = null;
        for (Map.Entry<?, ?> entry : nodeNameMap.entrySet()) {
            String nodeName = entry.getKey() == null ? "" : String.valueOf(entry.getKey());
            Integer nodeIndex = readNodeIndex(entry.getValue());
            if (nodeIndex == null) {
                continue;
            }
            int score = scoreArmNodeName(nodeName, leftSide);
            if (score <= 0) {
                continue;
            }
            if (best == null || score > best.score()) {
                best = new ArmNodeMatch(nodeIndex, nodeName, score);
            }
        }
        return best;
    }

    /**
     * Same scoring as the map version, but the name comes from each node's `getNodeName`, and list
     * order decides ties.
     */
    private static ArmNodeMatch findBestArmNode(List<?> nodeList, boolean leftSide) {
        ArmNodeMatch best = null;
        for (Object node : nodeList) {
            Integer nodeIndex = readNodeIndex(node);
            if (nodeIndex == null) {
                continue;
            }
            String nodeName = readNodeName(node);
            int score = scoreArmNodeName(nodeName, leftSide);
            if (score <= 0) {
                continue;
            }
            if (best == null || score > best.score()) {
                best = new ArmNodeMatch(nodeIndex, nodeName, score);
            }
        }
        return best;
    }

    /**
     * Returns null for a null node, a missing `getNodeIndex` method, or a non-numeric value, and
     * the node is then skipped.
     */
    private static Integer readNodeIndex(Object node) {
        if (node == null) {
            return null;
        }
        try {
            Method method = node.getClass().getMethod("getNodeIndex");
            Object value = method.invoke(node);
            if (!(value instanceof Number number)) {
                return null;
            }
            return number.intValue();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Falls back to an empty string, which scores 0 and so never matches.
     */
    private static String readNodeName(Object node) {
        if (node == null) {
            return "";
        }
        try {
            Method method = node.getClass().getMethod("getNodeName");
            Object value = method.invoke(node);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * A name scores only if it carries a side marker. Hand, finger, elbow, forearm, twist and
     * wrist names get −100. Arm adds 80, shoulder adds 35, and an exact arm name adds 120. For
     * example, `左腕` or `Left_Arm` scores 80 + 120 = 200, `UpperArm_L` scores 80, `LeftShoulder`
     * scores 35, and `LeftHand` scores −100.
     */
    private static int scoreArmNodeName(String nodeName, boolean leftSide) {
        if (nodeName == null || nodeName.isBlank()) {
            return 0;
        }
        String lower = nodeName.toLowerCase(Locale.ROOT);

        boolean sideMatch;
        if (leftSide) {
            sideMatch = nodeName.contains("左")
                    || lower.contains("left")
                    || lower.contains("arm_l")
                    || lower.contains("l_arm")
                    || lower.contains("upperarm_l")
                    || lower.contains(".l")
                    || lower.endsWith("_l");
        } else {
            sideMatch = nodeName.contains("右")
                    || lower.contains("right")
                    || lower.contains("arm_r")
                    || lower.contains("r_arm")
                    || lower.contains("upperarm_r")
                    || lower.contains(".r")
                    || lower.endsWith("_r");
        }
        // Side matching is a plain substring test. `.l` and `.r` match anywhere in the name, while
        // `_l` and `_r` count only at the end.
        if (!sideMatch) {
            return 0;
        }

        boolean armLike = nodeName.contains("腕")
                || lower.contains("arm")
                || lower.contains("upperarm");
        boolean shoulderLike = nodeName.contains("肩")
                || lower.contains("shoulder");
        boolean exclude = nodeName.contains("手")
                || nodeName.contains("指")
                || nodeName.contains("ひじ")
                || nodeName.contains("捩")
                || lower.contains("hand")
                || lower.contains("finger")
                || lower.contains("elbow")
                || lower.contains("forearm")
                || lower.contains("twist")
                || lower.contains("wrist");
        if (exclude) {
            return -100;
        }

        int score = 0;
        if (armLike) {
            score += 80;
        }
        if (shoulderLike) {
            score += 35;
        }

        // Underscores, hyphens and spaces are removed before the exact comparison, so `left arm`,
        // `left-arm` and `LEFT_ARM` all earn the 120 bonus.
        String normalized = lower.replace("_", "").replace("-", "").replace(" ", "");
        if (leftSide && (normalized.equals("leftarm") || nodeName.equals("左腕"))) {
            score += 120;
        }
        if (!leftSide && (normalized.equals("rightarm") || nodeName.equals("右腕"))) {
            score += 120;
        }
        return score;
    }

    /**
     * The `setTransformDecomposed` lookup uses the transform id's exact runtime class as the
     * parameter type. The consumer replaces the node's decomposed rotation with one built from the
     * given degrees; it does not add to the existing rotation.
     */
    private static void applyArmPoseToNode(
            Object modelInstance,
            int nodeIndex,
            Object transformId,
            float xRotDeg,
            float yRotDeg,
            float zRotDeg,
            float pivotX,
            float pivotY,
            float pivotZ
    ) throws Exception {
        Method setTransformDecomposed = modelInstance.getClass().getMethod(
                "setTransformDecomposed",
                int.class,
                transformId.getClass(),
                Consumer.class
        );
        setTransformDecomposed.invoke(modelInstance, nodeIndex, transformId, (Consumer<Object>) decomposed -> {
            Object rotation = readOptionalObject(decomposed, "getRotation");
            setQuaternionFromDegrees(rotation, xRotDeg, yRotDeg, zRotDeg);
            // Pivot values are currently not applied.
        });
    }

    private static Path resolveSkillAnimationPath(String animationFile) {
        return resolveModelAnimationPath(SKILL_ANIMATION_DIRECTORY, animationFile);
    }

    private static Path resolveFlightAnimationPath() {
        return resolveModelAnimationPath(MODEL_ANIMATION_DIRECTORY, FLIGHT_ANIMATION_FILE);
    }

    /**
     * Uses ArmorStand's model directory when `ModelManagerHolder` provides a `Path`, and falls
     * back to `<gameDir>/models` otherwise. The installer always writes under `<gameDir>/models`,
     * so the two must coincide for the file-exists checks to pass. Example:
     * `<gameDir>/models/UltramanGuardian/Taiga.skill_animations/skill_barrier_upper.vmd`.
     */
    private static Path resolveModelAnimationPath(String directoryName, String animationFile) {
        Path fallbackBase = cachedGameDir == null
                ? FabricLoader.getInstance().getGameDir().resolve("models")
                : cachedGameDir.resolve("models");
        try {
            Class<?> modelManagerHolderClass = Class.forName("top.solvazo.armorstand.manage.ModelManagerHolder");
            Object modelManagerHolder = modelManagerHolderClass.getField("INSTANCE").get(null);
            Method getModelDirMethod = modelManagerHolderClass.getMethod("getModelDir");
            Object modelDirObj = getModelDirMethod.invoke(modelManagerHolder);
            if (modelDirObj instanceof Path modelDir) {
                fallbackBase = modelDir;
            }
        } catch (Exception ignored) {
            // fall back to the game directory's models folder
        }
        return fallbackBase
                .resolve(MODEL_DIR_NAME)
                .resolve(directoryName)
                .resolve(animationFile);
    }

    /**
     * Chain: scene → load the file → first animation track → animation item → item instance → base
     * animation context → a new `ModelController$Predefined`. Any null along the way logs a
     * warning and returns null; reflection failures propagate to the caller.
     */
    private static Object createPredefinedController(Object modelInstance, Path animationPath, String animationDebugName) throws Exception {
        Method getSceneMethod = modelInstance.getClass().getMethod("getScene");
        Object scene = getSceneMethod.invoke(modelInstance);
        if (scene == null) {
            LOGGER.warn("ArmorStand scene missing while loading animation {}", animationDebugName);
            return null;
        }

        Class<?> modelFileLoadersClass = Class.forName("top.solvazo.blazerod.model.formats.ModelFileLoaders");
        Object modelFileLoaders = modelFileLoadersClass.getField("INSTANCE").get(null);
        Method initializeMethod = modelFileLoadersClass.getMethod("initialize");
        // `initialize` is invoked statically on every call, before each load.
        initializeMethod.invoke(null);
        Method probeAndLoadMethod = modelFileLoadersClass.getMethod("probeAndLoad", Path.class);
        Object loadResult = probeAndLoadMethod.invoke(modelFileLoaders, animationPath);
        if (loadResult == null) {
            LOGGER.warn("ModelFileLoaders.probeAndLoad returned null for {}", animationPath);
            return null;
        }

        Method getAnimationsMethod = loadResult.getClass().getMethod("getAnimations");
        Object animationsObject = getAnimationsMethod.invoke(loadResult);
        if (!(animationsObject instanceof List<?> animations) || animations.isEmpty()) {
            LOGGER.warn("No animation tracks in {}", animationPath);
            return null;
        }
        // Only the first track is used. Any further tracks in the VMD file are ignored.
        Object animation = animations.get(0);

        Class<?> renderSceneClass = Class.forName("top.solvazo.blazerod.api.resource.RenderScene");
        Class<?> animationClass = Class.forName("top.solvazo.blazerod.model.animation.Animation");
        Class<?> animationItemFactoryClass = Class.forName("top.solvazo.blazerod.api.animation.AnimationItemFactory");
        Method loadAnimationMethod = animationItemFactoryClass.getMethod("load", renderSceneClass, animationClass);
        Object animationItem = loadAnimationMethod.invoke(null, scene, animation);
        if (animationItem == null) {
            LOGGER.warn("AnimationItemFactory.load returned null for {}", animationDebugName);
            return null;
        }

        Class<?> animationItemClass = Class.forName("top.solvazo.blazerod.api.animation.AnimationItem");
        Class<?> animationItemInstanceFactoryClass = Class.forName("top.solvazo.blazerod.api.animation.AnimationItemInstanceFactory");
        Method animationInstanceOfMethod = animationItemInstanceFactoryClass.getMethod("of", animationItemClass);
        Object animationItemInstance = animationInstanceOfMethod.invoke(null, animationItem);
        if (animationItemInstance == null) {
            LOGGER.warn("AnimationItemInstanceFactory.of returned null for {}", animationDebugName);
            return null;
        }

        Class<?> animationContextsFactoryClass = Class.forName("top.solvazo.blazerod.api.animation.AnimationContextsFactory");
        Method createAnimationContextsMethod = animationContextsFactoryClass.getMethod("create");
        Object animationContexts = createAnimationContextsMethod.invoke(null);
        if (animationContexts == null) {
            LOGGER.warn("AnimationContextsFactory.create returned null");
            return null;
        }
        Method baseContextMethod = animationContexts.getClass().getMethod("base");
        Object baseContext = baseContextMethod.invoke(animationContexts);
        if (baseContext == null) {
            LOGGER.warn("Animation context base() returned null");
            return null;
        }

        Class<?> animationContextClass = Class.forName("top.solvazo.blazerod.model.animation.AnimationContext");
        Class<?> animationItemInstanceClass = Class.forName("top.solvazo.blazerod.api.animation.AnimationItemInstance");
        Class<?> predefinedControllerClass = Class.forName("top.solvazo.armorstand.state.ModelController$Predefined");
        return predefinedControllerClass.getConstructor(animationContextClass, animationItemInstanceClass)
                .newInstance(baseContext, animationItemInstance);
    }

    /**
     * The parameter type is the `ModelController` base class, so either the forced controller or a
     * saved original can be passed in.
     */
    private static void setModelItemController(Object modelItem, Object controller) throws Exception {
        Class<?> modelControllerClass = Class.forName("top.solvazo.armorstand.state.ModelController");
        Method setControllerMethod = modelItem.getClass().getMethod("setController", modelControllerClass);
        setControllerMethod.invoke(modelItem, controller);
    }

    private static Object getModelItemController(Object modelItem) throws Exception {
        if (modelItem == null) {
            return null;
        }
        Method getControllerMethod = modelItem.getClass().getMethod("getController");
        return getControllerMethod.invoke(modelItem);
    }

    /**
     * Only `TAIGA_BARRIER` gets the barrier file. Every other result of `fromId` uses the generic
     * cast animation.
     */
    private static String resolveSkillAnimationFile(String skillId) {
        UltramanSkill skill = UltramanSkill.fromId(skillId);
        if (skill == UltramanSkill.TAIGA_BARRIER) {
            return SKILL_BARRIER_ANIMATION_FILE;
        }
        return SKILL_CAST_ANIMATION_FILE;
    }

    private static long resolveSkillAnimationDuration(String skillId) {
        UltramanSkill skill = UltramanSkill.fromId(skillId);
        if (skill == UltramanSkill.TAIGA_BARRIER) {
            return SKILL_ANIMATION_BARRIER_DURATION_MS;
        }
        return SKILL_ANIMATION_DEFAULT_DURATION_MS;
    }

    /**
     * Runs first in each tick. Expired entries get their saved controller back and are removed
     * through the iterator, which the concurrent map supports. An entry is removed even if
     * restoring throws. With no player present, all entries are dropped without restoring.
     */
    private static void restoreExpiredSkillAnimations(class_310 client) {
        if (ACTIVE_SKILL_ANIMATIONS.isEmpty()) {
            return;
        }
        if (client.field_1724 == null) {
            ACTIVE_SKILL_ANIMATIONS.clear();
            return;
        }

        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, ActiveSkillAnimation>> iterator = ACTIVE_SKILL_ANIMATIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveSkillAnimation> entry = iterator.next();
            ActiveSkillAnimation active = entry.getValue();
            if (now < active.restoreAfterMillis()) {
                continue;
            }
            try {
                Object modelItem = active.modelItem();
                Object originalController = active.originalController();
                if (modelItem != null && originalController != null) {
                    setModelItemController(modelItem, originalController);
                }
            } catch (Exception ex) {
                if (!armorStandSkillAnimationWarningLogged) {
                    LOGGER.warn("Failed to restore ArmorStand skill animation controller", ex);
                    armorStandSkillAnimationWarningLogged = true;
                }
            }
            iterator.remove();
        }
    }

    /**
     * Reads `config/ultraman_guardian_device_profile.txt`, trims it, and maps it through `fromId`.
     * A missing file, a read error or an unknown id all yield `DESKTOP`.
     */
    private static DeviceProfile readDeviceProfile(Path gameDir) {
        Path configFile = gameDir.resolve("config").resolve(DEVICE_PROFILE_FILE_NAME);
        try {
            if (!Files.exists(configFile)) {
                return DeviceProfile.DESKTOP;
            }
            String content = Files.readString(configFile, StandardCharsets.UTF_8).trim();
            return DeviceProfile.fromId(content);
        } catch (Exception ex) {
            LOGGER.warn("Failed to read device profile config, use desktop", ex);
            return DeviceProfile.DESKTOP;
        }
    }

    /**
     * Overwrites the file with the bare profile id and no trailing newline, in the form
     * `readDeviceProfile` reads back.
     */
    private static void writeDeviceProfile(Path gameDir, DeviceProfile profile) throws IOException {
        Path configDir = gameDir.resolve("config");
        Files.createDirectories(configDir);
        Path configFile = configDir.resolve(DEVICE_PROFILE_FILE_NAME);
        Files.writeString(configFile, profile.id(), StandardCharsets.UTF_8);
    }

    /**
     * Streams the zip through SHA-256 with an 8 KB buffer; the loop stops when `read` returns −1
     * at end of stream. It returns lowercase hex, and any failure, including a missing resource,
     * is rethrown wrapped as an `IOException`.
     */
    private String computeBundledZipSha256() throws IOException {
        try (InputStream in = getClass().getResourceAsStream(BUNDLED_ZIP_RESOURCE)) {
            if (in == null) {
                throw new IOException("Bundled model zip not found: " + BUNDLED_ZIP_RESOURCE);
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (Exception ex) {
            throw new IOException("Failed to calculate bundled model hash", ex);
        }
    }

    /**
     * Overwrites `logs/ultraman_guardian_model_hash.txt` on each start with `key=value` lines
     * describing the install, the hash comparison and the active profile.
     */
    private void writeModelProofFile(Path gameDir, String hash, boolean extracted, int installedAnimationCount, DeviceProfile profile) throws IOException {
        Path logsDir = gameDir.resolve("logs");
        Files.createDirectories(logsDir);
        Path proof = logsDir.resolve("ultraman_guardian_model_hash.txt");
        String content = "model=" + MODEL_RELATIVE_PATH + "\n"
                + "bundled_zip_sha256=" + hash + "\n"
                + "expected_sha256=" + EXPECTED_TAIGA_ZIP_SHA256 + "\n"
                + "expected_match=" + EXPECTED_TAIGA_ZIP_SHA256.equalsIgnoreCase(hash) + "\n"
                + "extracted_now=" + extracted + "\n"
                + "installed_animation_files=" + installedAnimationCount + "\n"
                + "selected_device=" + profile.id() + "\n"
                + "renderer=" + profile.rendererKey() + "\n"
                + "model_scale=" + profile.modelScale() + "\n"
                + "third_person_distance_scale=" + profile.thirdPersonDistanceScale() + "\n"
                + "prefer_model_camera=" + profile.preferModelCamera() + "\n"
                + "force_body_view=" + profile.forceBodyView() + "\n";
        Files.writeString(proof, content, StandardCharsets.UTF_8);
    }

    /**
     * Returns false without extracting only when both the ready marker and `Taiga.pmx` exist. The
     * zip is first copied to a temp file because `ZipFile` needs a file, and the marker is written
     * last, so an interrupted extraction runs again on the next start. Existing files are
     * overwritten.
     */
    private boolean installBundledModel(Path gameDir) throws IOException {
        Path modelRoot = gameDir.resolve("models").resolve(MODEL_DIR_NAME);
        Path marker = modelRoot.resolve(".ultraman_guardian_ready");
        Path expectedModel = modelRoot.resolve("Taiga.pmx");
        if (Files.exists(marker) && Files.exists(expectedModel)) {
            return false;
        }

        Files.createDirectories(modelRoot);
        Path tempZip = Files.createTempFile("ultraman-guardian-", ".zip");
        try (InputStream in = getClass().getResourceAsStream(BUNDLED_ZIP_RESOURCE)) {
            if (in == null) {
                throw new IOException("Bundled model zip not found: " + BUNDLED_ZIP_RESOURCE);
            }
            Files.copy(in, tempZip, StandardCopyOption.REPLACE_EXISTING);
        }

        try (ZipFile zipFile = new ZipFile(tempZip.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String normalized = sanitizeZipPath(entry.getName());
                if (normalized.isEmpty()) {
                    continue;
                }
                // Strips the first path segment, for example `UltramanTaiga/Taiga.pmx` becomes
                // `Taiga.pmx`. Entries at the top level with no slash are kept as they are.
                int slash = normalized.indexOf('/');
                String relative = slash >= 0 ? normalized.substring(slash + 1) : normalized;
                if (relative.isEmpty()) {
                    continue;
                }
                // After normalization, any entry whose output would leave the model root is
                // skipped.
                Path output = modelRoot.resolve(relative).normalize();
                if (!output.startsWith(modelRoot)) {
                    continue;
                }
                Files.createDirectories(output.getParent());
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = Files.newOutputStream(output)) {
                    in.transferTo(out);
                }
            }
        } finally {
            Files.deleteIfExists(tempZip);
        }

        Files.writeString(marker, "ready", StandardCharsets.UTF_8);
        return true;
    }

    /**
     * Creates both animation directories and overwrites all five bundled files on every start. It
     * returns how many were found and copied, from 0 to 5.
     */
    private int installBundledAnimations(Path gameDir) throws IOException {
        Path animationDir = gameDir.resolve("models").resolve(MODEL_DIR_NAME).resolve(MODEL_ANIMATION_DIRECTORY);
        Path skillAnimationDir = gameDir.resolve("models").resolve(MODEL_DIR_NAME).resolve(SKILL_ANIMATION_DIRECTORY);
        Files.createDirectories(animationDir);
        Files.createDirectories(skillAnimationDir);
        int copied = 0;

        copied += copyBundledAnimation(BUNDLED_IDLE_ANIMATION_RESOURCE, animationDir.resolve("idle.vmd"));
        copied += copyBundledAnimation(BUNDLED_WALK_ANIMATION_RESOURCE, animationDir.resolve("walk.vmd"));
        copied += copyBundledAnimation(BUNDLED_FLIGHT_ANIMATION_RESOURCE, animationDir.resolve(FLIGHT_ANIMATION_FILE));
        copied += copyBundledAnimation(BUNDLED_SKILL_CAST_ANIMATION_RESOURCE, skillAnimationDir.resolve(SKILL_CAST_ANIMATION_FILE));
        copied += copyBundledAnimation(BUNDLED_SKILL_BARRIER_ANIMATION_RESOURCE, skillAnimationDir.resolve(SKILL_BARRIER_ANIMATION_FILE));
        return copied;
    }

    /**
     * Returns 1 on a copy and 0 when the resource is missing, so the caller can add the results
     * up.
     */
    private int copyBundledAnimation(String resourcePath, Path outputPath) throws IOException {
        try (InputStream in = getClass().getResourceAsStream(resourcePath)) {
            if (in == null) {
                LOGGER.warn("Bundled animation not found: {}", resourcePath);
                return 0;
            }
            Files.copy(in, outputPath, StandardCopyOption.REPLACE_EXISTING);
            return 1;
        }
    }

    /**
     * Turns backslashes into slashes and strips leading slashes. Any name containing `../` becomes
     * empty, and the caller skips it. For example, `\Taiga\tex.png` becomes `Taiga/tex.png`, and
     * `a/../b` becomes an empty string.
     */
    private String sanitizeZipPath(String name) {
        String sanitized = name.replace('\\', '/');
        while (sanitized.startsWith("/")) {
            sanitized = sanitized.substring(1);
        }
        if (sanitized.contains("../")) {
            return "";
        }
        return sanitized;
    }

    /**
     * Writes `config/armorstand.json` by string concatenation. For a transformed `DESKTOP` player
     * it writes `model` as `UltramanGuardian/Taiga.pmx`, `modelScale` 6.5,
     * `thirdPersonDistanceScale` 1.2 and `renderer` `cpu`; untransformed, it writes an empty
     * `model` and a distance scale of 1.0. The model scale always comes from the profile.
     */
    private void writeArmorStandConfig(Path gameDir, DeviceProfile profile, boolean transformed) throws IOException {
        Path configDir = gameDir.resolve("config");
        Files.createDirectories(configDir);
        Path configFile = configDir.resolve("armorstand.json");
        String modelPath = transformed ? MODEL_RELATIVE_PATH : "";
        float effectiveThirdPersonDistanceScale = transformed ? profile.thirdPersonDistanceScale() : UNTRANSFORMED_THIRD_PERSON_DISTANCE_SCALE;
        String json = "{\"model\":\"" + modelPath + "\",\"showOtherPlayerModel\":true,\"sendModelData\":true,\"hidePlayerShadow\":false,\"hidePlayerArmor\":false,\"modelScale\":" + profile.modelScale() + ",\"thirdPersonDistanceScale\":" + effectiveThirdPersonDistanceScale + ",\"renderer\":\"" + profile.rendererKey() + "\",\"vmcUdpPort\":9000}";
        Files.writeString(configFile, json, StandardCharsets.UTF_8);
    }

    /**
     * Makes a running ArmorStand re-read the file that was just written, through
     * `ConfigHolder.INSTANCE.read()`. Without ArmorStand, only the file is updated.
     */
    private void reloadArmorStandConfigIfPresent() {
        try {
            Class<?> holderClass = Class.forName("top.solvazo.armorstand.config.ConfigHolder");
            Field instanceField = holderClass.getField("INSTANCE");
            Object instance = instanceField.get(null);
            Method readMethod = holderClass.getMethod("read");
            readMethod.invoke(instance);
            LOGGER.info("ArmorStand config reloaded in-memory");
        } catch (ClassNotFoundException ex) {
            LOGGER.warn("ArmorStand not found, only wrote config file");
        } catch (Exception ex) {
            LOGGER.warn("ArmorStand config reload failed", ex);
        }
    }

    /**
     * Returns true when `PlayerRenderer` lists at least one camera and the preferred index has
     * been written, or was already selected. An empty or missing list invalidates the camera cache
     * and returns false.
     */
    private static boolean ensureArmorStandModelCameraSelected() {
        try {
            Class<?> rendererClass = Class.forName("top.solvazo.armorstand.PlayerRenderer");
            Field instanceField = rendererClass.getField("INSTANCE");
            Object renderer = instanceField.get(null);

            Method getTotalCameras = rendererClass.getMethod("getTotalCameras");
            Object camerasStateFlow = getTotalCameras.invoke(renderer);
            Object cameraListObj = readStateFlowValue(camerasStateFlow);
            if (!(cameraListObj instanceof List<?> cameraList) || cameraList.isEmpty()) {
                cachedPreferredCameraIndex = null;
                cachedCameraCount = -1;
                return false;
            }

            Method getSelectedCameraIndex = rendererClass.getMethod("getSelectedCameraIndex");
            Object selectedCameraFlow = getSelectedCameraIndex.invoke(renderer);
            int preferredCameraIndex = resolvePreferredCameraIndex(rendererClass, cameraList, selectedCameraFlow);
            Object current = readStateFlowValue(selectedCameraFlow);
            // Writes only when the selection differs, avoiding a state-flow update on every tick.
            if (!(current instanceof Integer selected) || selected != preferredCameraIndex) {
                writeMutableStateFlowValue(selectedCameraFlow, preferredCameraIndex);
            }
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (Exception ex) {
            if (!armorStandCameraWarningLogged) {
                LOGGER.warn("Unable to select ArmorStand model camera automatically", ex);
                armorStandCameraWarningLogged = true;
            }
            return false;
        }
    }

    /**
     * Writing null clears the model camera selection. The caches, the log latch and both camera
     * counters are reset only when the ArmorStand classes load; they stay unchanged when
     * ArmorStand is absent.
     */
    private static void clearArmorStandModelCameraSelection() {
        try {
            Class<?> rendererClass = Class.forName("top.solvazo.armorstand.PlayerRenderer");
            Field instanceField = rendererClass.getField("INSTANCE");
            Object renderer = instanceField.get(null);
            Method getSelectedCameraIndex = rendererClass.getMethod("getSelectedCameraIndex");
            Object selectedCameraFlow = getSelectedCameraIndex.invoke(renderer);
            Object current = readStateFlowValue(selectedCameraFlow);
            if (current != null) {
                writeMutableStateFlowValue(selectedCameraFlow, null);
            }
            cachedPreferredCameraIndex = null;
            cachedCameraCount = -1;
            armorStandCameraListLogged = false;
            modelCameraDebugTicks = 0;
            modelCameraUnavailableTicks = 0;
        } catch (ClassNotFoundException ignored) {
        } catch (Exception ex) {
            if (!armorStandCameraWarningLogged) {
                LOGGER.warn("Unable to clear ArmorStand model camera selection", ex);
                armorStandCameraWarningLogged = true;
            }
        }
    }

    /**
     * The cached result is reused while the camera count is unchanged. Otherwise each camera is
     * selected in turn to measure its distance from the origin, and the original selection is put
     * back afterwards. A name match wins over distance. For example, `[Main, HeadCam]` picks 1,
     * while `[A, B]` at distances 3.0 and 1.5 also picks 1. If no distance is finite, index 0 is
     * used.
     */
    private static int resolvePreferredCameraIndex(Class<?> rendererClass, List<?> cameraList, Object selectedCameraFlow) throws Exception {
        if (cachedPreferredCameraIndex != null && cachedCameraCount == cameraList.size()) {
            return cachedPreferredCameraIndex;
        }

        Method getCurrentCameraTransform = rendererClass.getMethod("getCurrentCameraTransform");
        Object originalSelected = readStateFlowValue(selectedCameraFlow);
        int keywordMatchIndex = -1;
        int nearestDistanceIndex = 0;
        double nearestDistance = Double.MAX_VALUE;
        StringBuilder cameraDebug = new StringBuilder();
        cameraDebug.append("ArmorStand camera candidates: ");

        for (int i = 0; i < cameraList.size(); i++) {
            Object camera = cameraList.get(i);
            String name = readCameraName(camera);
            if (i > 0) {
                cameraDebug.append(" | ");
            }
            cameraDebug.append('#').append(i).append(':').append(name);

            if (keywordMatchIndex < 0 && isFirstPersonLikeCameraName(name)) {
                keywordMatchIndex = i;
            }

            // Selecting the camera temporarily is what makes `getCurrentCameraTransform` report
            // this camera's transform on the next line.
            writeMutableStateFlowValue(selectedCameraFlow, i);
            double distance = readCurrentCameraDistance(getCurrentCameraTransform);
            if (Double.isFinite(distance) && distance < nearestDistance) {
                nearestDistance = distance;
                nearestDistanceIndex = i;
            }
        }

        if (!armorStandCameraListLogged) {
            LOGGER.info(cameraDebug.toString());
            armorStandCameraListLogged = true;
        }

        if (originalSelected != null) {
            writeMutableStateFlowValue(selectedCameraFlow, originalSelected);
        } else {
            writeMutableStateFlowValue(selectedCameraFlow, null);
        }

        int preferred = keywordMatchIndex >= 0 ? keywordMatchIndex : nearestDistanceIndex;
        cachedPreferredCameraIndex = preferred;
        cachedCameraCount = cameraList.size();
        LOGGER.info(
                "ArmorStand preferred camera index resolved: {} (keywordMatch={}, nearestDistanceIndex={}, nearestDistance={})",
                preferred,
                keywordMatchIndex,
                nearestDistanceIndex,
                nearestDistance
        );
        return preferred;
    }

    /**
     * Falls back to the camera object's simple class name when `getName` cannot be called, and to
     * an empty string when it returns null.
     */
    private static String readCameraName(Object camera) {
        if (camera == null) {
            return "";
        }
        try {
            Method getName = camera.getClass().getMethod("getName");
            Object name = getName.invoke(camera);
            return name == null ? "" : String.valueOf(name);
        } catch (Exception ignored) {
            return camera.getClass().getSimpleName();
        }
    }

    /**
     * Case-insensitive substring test, so any name containing `fp`, `eye`, `head`, `first` or one
     * of the listed CJK characters counts. The first such camera in list order wins.
     */
    private static boolean isFirstPersonLikeCameraName(String name) {
        String normalized = name == null ? "" : name.toLowerCase(Locale.ROOT);
        return normalized.contains("first")
                || normalized.contains("eye")
                || normalized.contains("head")
                || normalized.contains("fp")
                || normalized.contains("目")
                || normalized.contains("眼")
                || normalized.contains("头");
    }

    /**
     * Returns the length of the transform's position vector; for example, (3, 4, 0) gives 5.0.
     * Every failure returns NaN, which the caller excludes through `Double.isFinite`.
     */
    private static double readCurrentCameraDistance(Method getCurrentCameraTransform) {
        try {
            Object transform = getCurrentCameraTransform.invoke(null);
            if (transform == null) {
                return Double.NaN;
            }
            Method getPosition = transform.getClass().getMethod("getPosition");
            Object position = getPosition.invoke(transform);
            if (position == null) {
                return Double.NaN;
            }
            Method xMethod = position.getClass().getMethod("x");
            Method yMethod = position.getClass().getMethod("y");
            Method zMethod = position.getClass().getMethod("z");
            double x = ((Number) xMethod.invoke(position)).doubleValue();
            double y = ((Number) yMethod.invoke(position)).doubleValue();
            double z = ((Number) zMethod.invoke(position)).doubleValue();
            return Math.sqrt(x * x + y * y + z * z);
        } catch (Exception ignored) {
            return Double.NaN;
        }
    }

    /**
     * Places the camera 0.85 blocks ahead of eye height along the player's look direction, with
     * the target 4 blocks further on. For yaw 0 and pitch 0 the position is (0, 1.45, 0.85) and
     * the target is (0, 1.45, 4.85). For yaw 90 the position is (−0.85, 1.45, 0) and the target is
     * (−4.85, 1.45, 0).
     */
    private static void enforceNearFirstPersonModelCamera(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }
        try {
            Class<?> rendererClass = Class.forName("top.solvazo.armorstand.PlayerRenderer");
            Method getCurrentCameraTransform = rendererClass.getMethod("getCurrentCameraTransform");
            Object transform = getCurrentCameraTransform.invoke(null);
            if (transform == null) {
                return;
            }

            // The distance before overwriting is read only for the periodic debug log.
            Float distanceBefore = readOptionalFloat(transform, "getDistance");
            writeOptionalFloat(transform, "setDistance", ENFORCED_MODEL_CAMERA_DISTANCE);

            float targetY = resolveModelCameraTargetY();
            float pitchDeg = client.field_1724.method_36455();
            float yawDeg = client.field_1724.method_36454() + ENFORCED_MODEL_CAMERA_YAW_OFFSET;

            float pitchRad = (float) Math.toRadians(pitchDeg);
            float yawRad = (float) Math.toRadians(yawDeg);
            float cosPitch = (float) Math.cos(pitchRad);
            float sinPitch = (float) Math.sin(pitchRad);
            float cosYaw = (float) Math.cos(yawRad);
            float sinYaw = (float) Math.sin(yawRad);

            // Each offset equals the unit look vector (computed again as `lookX`, `lookY`, `lookZ`
            // below) times 0.85, so the position and the target lie on one ray.
            float offsetX = sinYaw * cosPitch * -ENFORCED_MODEL_CAMERA_FORWARD_OFFSET;
            float offsetY = sinPitch * -ENFORCED_MODEL_CAMERA_FORWARD_OFFSET;
            float offsetZ = cosYaw * cosPitch * ENFORCED_MODEL_CAMERA_FORWARD_OFFSET;

            Object position = readOptionalObject(transform, "getPosition");
            if (position != null) {
                setVector(position, offsetX, targetY + offsetY, offsetZ);
            }
            Object target = readOptionalObject(transform, "getTargetPosition");
            if (target != null) {
                float lookX = -sinYaw * cosPitch;
                float lookY = -sinPitch;
                float lookZ = cosYaw * cosPitch;
                setVector(
                        target,
                        offsetX + lookX * ENFORCED_MODEL_CAMERA_LOOK_DISTANCE,
                        targetY + offsetY + lookY * ENFORCED_MODEL_CAMERA_LOOK_DISTANCE,
                        offsetZ + lookZ * ENFORCED_MODEL_CAMERA_LOOK_DISTANCE
                );
            }
            // The quaternion is updated only when an Euler-angle vector exists, and only if it is
            // a JOML `Quaternionf`. Otherwise only the Euler angles change.
            Object rotationEuler = readOptionalObject(transform, "getRotationEulerAngles");
            Object rotationQuaternion = readOptionalObject(transform, "getRotationQuaternion");
            if (rotationEuler != null) {
                // The model camera yaw runs opposite to the player's yaw.
                float yaw = -yawDeg;
                setVector(rotationEuler, pitchDeg, yaw, 0.0F);
                setQuaternionFromDegrees(rotationQuaternion, pitchDeg, yaw, 0.0F);
            }

            // Counts tuning calls, and every 40th call logs the before and after state and resets
            // the counter.
            if (++modelCameraDebugTicks >= MODEL_CAMERA_DEBUG_LOG_INTERVAL_TICKS) {
                modelCameraDebugTicks = 0;
                Float distanceAfter = readOptionalFloat(transform, "getDistance");
                String targetText = vectorToText(target);
                String rotationText = vectorToText(rotationEuler);
                LOGGER.info(
                        "ArmorStand first-person camera tuned: distanceBefore={} distanceAfter={} target={} rotation={} playerPitchDeg={} playerYawDeg={}",
                        distanceBefore,
                        distanceAfter,
                        targetText,
                        rotationText,
                        client.field_1724.method_36455(),
                        client.field_1724.method_36454()
                );
            }
        } catch (ClassNotFoundException ignored) {
        } catch (Exception ex) {
            if (!armorStandCameraWarningLogged) {
                LOGGER.warn("Unable to tune ArmorStand first-person model camera", ex);
                armorStandCameraWarningLogged = true;
            }
        }
    }

    /**
     * Returns null both when the method is missing and when it throws, so callers cannot tell
     * those cases apart from a null result.
     */
    private static Object readOptionalObject(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Float readOptionalFloat(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            Object value = method.invoke(target);
            if (!(value instanceof Number number)) {
                return null;
            }
            return number.floatValue();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Failures are swallowed. When no `float` setter exists, the distance simply stays unchanged.
     */
    private static void writeOptionalFloat(Object target, String methodName, float value) {
        try {
            Method method = target.getClass().getMethod(methodName, float.class);
            method.invoke(target, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Requires a public `set(float, float, float)` method. Otherwise the vector is left as it is,
     * without any error.
     */
    private static void setVector(Object vector, float x, float y, float z) {
        try {
            Method setMethod = vector.getClass().getMethod("set", float.class, float.class, float.class);
            setMethod.invoke(vector, x, y, z);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses `Locale.ROOT`, so the log always shows a period as the decimal separator, with four
     * digits after it.
     */
    private static String vectorToText(Object vector) {
        if (vector == null) {
            return "null";
        }
        try {
            Method xMethod = vector.getClass().getMethod("x");
            Method yMethod = vector.getClass().getMethod("y");
            Method zMethod = vector.getClass().getMethod("z");
            float x = ((Number) xMethod.invoke(vector)).floatValue();
            float y = ((Number) yMethod.invoke(vector)).floatValue();
            float z = ((Number) zMethod.invoke(vector)).floatValue();
            return String.format(Locale.ROOT, "(%.4f, %.4f, %.4f)", x, y, z);
        } catch (Exception ignored) {
            return vector.getClass().getSimpleName();
        }
    }

    /**
     * `rotationXYZ` replaces the quaternion's contents with X, then Y, then Z rotations in
     * radians. Null or non-JOML objects are ignored.
     */
    private static void setQuaternionFromDegrees(Object quaternion, float pitchDeg, float yawDeg, float rollDeg) {
        if (!(quaternion instanceof Quaternionf q)) {
            return;
        }
        float pitchRad = (float) Math.toRadians(pitchDeg);
        float yawRad = (float) Math.toRadians(yawDeg);
        float rollRad = (float) Math.toRadians(rollDeg);
        q.rotationXYZ(pitchRad, yawRad, rollRad);
    }

    private static float resolveModelCameraTargetY() {
        return ENFORCED_MODEL_CAMERA_TARGET_Y;
    }

    /**
     * Tries the public `StateFlow.getValue` interface method first. If that fails, it falls back
     * to a `getValue` declared on the concrete class itself and made accessible;
     * `getDeclaredMethod` does not search superclasses, so that fallback can throw.
     */
    private static Object readStateFlowValue(Object flow) throws Exception {
        if (flow == null) {
            return null;
        }
        try {
            Class<?> stateFlowClass = Class.forName("kotlinx.coroutines.flow.StateFlow");
            Method getter = stateFlowClass.getMethod("getValue");
            return getter.invoke(flow);
        } catch (Exception firstEx) {
            Method fallback = flow.getClass().getDeclaredMethod("getValue");
            fallback.setAccessible(true);
            return fallback.invoke(flow);
        }
    }

    /**
     * Same two-step lookup as the reader, but for `setValue`. A null value is passed through,
     * which is how the camera selection gets cleared.
     */
    private static void writeMutableStateFlowValue(Object flow, Object value) throws Exception {
        if (flow == null) {
            return;
        }
        try {
            Class<?> mutableStateFlowClass = Class.forName("kotlinx.coroutines.flow.MutableStateFlow");
            Method setter = mutableStateFlowClass.getMethod("setValue", Object.class);
            setter.invoke(flow, value);
        } catch (Exception ignored) {
            Method fallback = flow.getClass().getDeclaredMethod("setValue", Object.class);
            fallback.setAccessible(true);
            fallback.invoke(flow, value);
        }
    }

    /**
     * `restoreAfterMillis` is an epoch time in milliseconds compared against
     * `System.currentTimeMillis()`. `originalController` is the controller to put back, not the
     * skill controller.
     */
    @Environment(EnvType.CLIENT)
    private record ActiveSkillAnimation(Object modelItem, Object originalController, long restoreAfterMillis) {
    }

    /**
     * `forcedController` is compared by identity with the model's current controller, to detect
     * that something else has replaced it.
     */
    @Environment(EnvType.CLIENT)
    private record ActiveFlightAnimation(Object modelItem, Object originalController, Object forcedController) {
    }

    /**
     * Holds the winning node for one side together with its score, which is used only for
     * comparisons during the search.
     */
    @Environment(EnvType.CLIENT)
    private record ArmNodeMatch(int nodeIndex, String nodeName, int score) {
    }

    /**
     * Both constants carry the same settings: the CPU renderer, model scale 6.5, distance scale
     * 1.2, body view forced, and the model camera not preferred. They differ only in id and
     * translation key.
     */
    @Environment(EnvType.CLIENT)
    public enum DeviceProfile {
        DESKTOP("desktop", "screen.ultraman_guardian.device.desktop", "cpu", 6.5F, 1.2F, true, false),
        ANDROID("android", "screen.ultraman_guardian.device.android", "cpu", 6.5F, 1.2F, true, false);

        private final String id;
        private final String translationKey;
        private final String rendererKey;
        private final float modelScale;
        private final float thirdPersonDistanceScale;
        private final boolean forceBodyView;
        private final boolean preferModelCamera;

        DeviceProfile(
                String id,
                String translationKey,
                String rendererKey,
                float modelScale,
                float thirdPersonDistanceScale,
                boolean forceBodyView,
                boolean preferModelCamera
        ) {
            this.id = id;
            this.translationKey = translationKey;
            this.rendererKey = rendererKey;
            this.modelScale = modelScale;
            this.thirdPersonDistanceScale = thirdPersonDistanceScale;
            this.forceBodyView = forceBodyView;
            this.preferModelCamera = preferModelCamera;
        }

        public String id() {
            return id;
        }

        public String translationKey() {
            return translationKey;
        }

        public String rendererKey() {
            return rendererKey;
        }

        public float modelScale() {
            return modelScale;
        }

        public float thirdPersonDistanceScale() {
            return thirdPersonDistanceScale;
        }

        public boolean forceBodyView() {
            return forceBodyView;
        }

        public boolean preferModelCamera() {
            return preferModelCamera;
        }

        /**
         * Lowercases and trims before comparing, so `" Android "` maps to `ANDROID`. Null or
         * unknown ids fall back to `DESKTOP`.
         */
        public static DeviceProfile fromId(String id) {
            if (id == null) {
                return DESKTOP;
            }
            String normalized = id.toLowerCase(Locale.ROOT).trim();
            for (DeviceProfile profile : values()) {
                if (profile.id.equals(normalized)) {
                    return profile;
                }
            }
            return DESKTOP;
        }
    }
}

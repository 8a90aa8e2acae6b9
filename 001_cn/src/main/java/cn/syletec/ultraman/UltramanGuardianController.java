/*
 * Runs a transformation mode for players and the eight manually cast skills they can use while in
 * it, all held in static, server-side state keyed by player UUID. onServerTick must be called
 * every tick. It counts skill cooldowns down and reapplies scale, flight permission and pose to
 * each transformed player. activateTransformation, deactivateTransformation and
 * syncTransformationState change that state or push it to the player, and triggerSkillByPlayer
 * checks it before picking a nearby target and dispatching a skill. Every skill ends in the shared
 * helpers that draw particle rings, damage and push monsters, and work out aim points.
 */
package cn.syletec.ultraman;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated.
 */
public final class UltramanGuardianController {
	/**
	 * Per-player cooldown tables. An entry is created lazily on the first cast and dropped by
	 * tickPlayerSkillStates once the player is offline or dead, which also clears all of that
	 * player's cooldowns.
	 */
	private static final Map<UUID, PlayerSkillState> PLAYER_SKILL_STATES = new ConcurrentHashMap<>();
	/**
	 * The single record of who is transformed; isPlayerTransformed and the tick loop both read it.
	 */
	private static final Set<UUID> TRANSFORMED_PLAYERS = ConcurrentHashMap.newKeySet();
	/**
	 * Players who asked to fly while transformed. Each removal path from TRANSFORMED_PLAYERS also
	 * removes the id here, so this stays a subset of transformed players.
	 */
	private static final Set<UUID> FLIGHT_LOCK_PLAYERS = ConcurrentHashMap.newKeySet();
	private static final double NORMAL_PLAYER_SCALE = 1.0D;
	/**
	 * Base value written to the player's scale attribute while transformed; NORMAL_PLAYER_SCALE is
	 * written back on the way out.
	 */
	private static final double TRANSFORMED_PLAYER_SCALE = 3.6D;
	/**
	 * Amplifier for the jump effect granted on transform; amplifiers count from zero, so 6 is the
	 * seventh level.
	 */
	private static final int TRANSFORMED_JUMP_BOOST_AMPLIFIER = 6;

	private UltramanGuardianController() {
	}

	/**
	 * Checks are ordered: server level first, then transformation, then cooldown, and only then is
	 * a target searched. The cooldown is set only after the skill has run.
	 */
	public static ManualCastResult triggerSkillByPlayer(class_1657 player, UltramanSkill skill) {
		// Any level that is not the server-side type is reported as NO_TARGET, and nothing is
		// cast.
		if (!(player.method_37908() instanceof class_3218 level)) {
			return ManualCastResult.NO_TARGET;
		}
		if (!isPlayerTransformed(player)) {
			return ManualCastResult.NO_GUARDIAN;
		}
		// The cooldown table is created here on demand, so a player who has never cast has no
		// entry and reads every cooldown as 0.
		PlayerSkillState state = PLAYER_SKILL_STATES.computeIfAbsent(player.method_5667(), key -> new PlayerSkillState());
		int cooldown = state.getCooldown(skill);
		if (cooldown > 0) {
			return ManualCastResult.COOLDOWN;
		}
		// The target may be null. Most skills then aim along the player's look direction through
		// resolveAimPoint, and castFlamingKick uses the look direction directly.
		class_1309 target = pickPriorityTargetForPlayer(level, player, 40.0D);
		switch (skill) {
			case STRIUM_BLASTER -> castStriumBlaster(level, player, target);
			case TAIGA_SHOT -> castSwallowBullet(level, player, target);
			case TAIGA_FIREBALL -> castHandBeam(level, player, target);
			case TAIGA_SHOCK_WAVE -> castTaigaLightRing(level, player, target);
			case TAIGA_DYNAMITE_BLAZE -> castFlamingKick(level, player, target);
			case TAIGA_SPARK_BLADE -> castTriStriumSlash(level, player);
			case TAIGA_SLUGGER -> castTriStriumBurst(level, player, target);
			case TAIGA_BARRIER -> castUltraVBarrier(level, player);
		}
		// The cooldown is set even when no monster was hit. For example, TAIGA_SHOT locks for 28
		// ticks, and tickDown removes it after 28 server ticks.
		state.setCooldown(skill, getManualCooldownTicks(skill));
		return ManualCastResult.SUCCESS;
	}

	/**
	 * Cooldowns are ticked before transformed players are reapplied; the two steps touch separate
	 * maps.
	 */
	public static void onServerTick(MinecraftServer server) {
		tickPlayerSkillStates(server);
		tickTransformedPlayers(server);
	}

	public static boolean isPlayerTransformed(class_1657 player) {
		return TRANSFORMED_PLAYERS.contains(player.method_5667());
	}

	/**
	 * Returns true only if the player was not already transformed. Scale, flight and pose are
	 * reapplied and synced anyway, so a repeated call still refreshes the player.
	 */
	public static boolean activateTransformation(class_3222 player) {
		boolean changed = TRANSFORMED_PLAYERS.add(player.method_5667());
		applyPlayerScale(player, true);
		updateFlightAbility(player, true);
		updateFlyingPose(player, true);
		UltramanGuardianMod.syncTransformState(player, true);
		return changed;
	}

	/**
	 * Mirrors activateTransformation and also drops the flight lock, so a later transform starts
	 * without forced flight.
	 */
	public static boolean deactivateTransformation(class_3222 player) {
		boolean changed = TRANSFORMED_PLAYERS.remove(player.method_5667());
		FLIGHT_LOCK_PLAYERS.remove(player.method_5667());
		applyPlayerScale(player, false);
		updateFlightAbility(player, false);
		updateFlyingPose(player, false);
		UltramanGuardianMod.syncTransformState(player, false);
		return changed;
	}

	/**
	 * Pushes the current stored state onto the player without changing membership. When the player
	 * is not transformed, a stale flight lock is cleared first.
	 */
	public static void syncTransformationState(class_3222 player) {
		boolean transformed = isPlayerTransformed(player);
		if (!transformed) {
			FLIGHT_LOCK_PLAYERS.remove(player.method_5667());
		}
		applyPlayerScale(player, transformed);
		updateFlightAbility(player, transformed);
		updateFlyingPose(player, transformed);
		UltramanGuardianMod.syncTransformState(player, transformed);
	}

	/**
	 * Flight requests are ignored unless flight is allowed: the player is transformed or meets
	 * either of the two other player checks also used by updateFlightAbility.
	 */
	public static void setFlightModeFromClient(class_3222 player, boolean flying) {
		boolean transformed = isPlayerTransformed(player);
		boolean shouldAllowFlight = transformed || player.method_68878() || player.method_7325();
		if (!shouldAllowFlight) {
			return;
		}
		// Only transformed players get a lock, so tickTransformedPlayers keeps them flying; others
		// just get the flying flag set once.
		if (transformed) {
			if (flying) {
				FLIGHT_LOCK_PLAYERS.add(player.method_5667());
			} else {
				FLIGHT_LOCK_PLAYERS.remove(player.method_5667());
			}
		}
		// The ability update is sent and logged only when the flag actually changes, which avoids
		// a packet and log line on repeated requests.
		if (player.method_31549().field_7479 != flying) {
			player.method_31549().field_7479 = flying;
			player.method_7355();
			UltramanGuardianMod.LOGGER.info("[飞行切换] player={} flying={} transformed={}", player.method_5667(), flying, transformed);
		}
		// field_6017 is zeroed whenever flight is turned on; the tick loop does the same when it
		// restores a locked player's flight.
		if (flying) {
			player.field_6017 = 0.0F;
		}
		updateFlyingPose(player, transformed);
	}

	/**
	 * Heals the player to the value returned by method_6063, then adds four timed effects: one for
	 * 400 ticks and three for 20*180 = 3600 ticks. Particles and sounds follow.
	 */
	public static void playTransformOnEffects(class_3218 level, class_3222 player) {
		player.method_6033(player.method_6063());
		player.method_6092(new class_1293(class_1294.field_5924, 400, 1));
		player.method_6092(new class_1293(class_1294.field_5907, 20 * 180, 1));
		player.method_6092(new class_1293(class_1294.field_5910, 20 * 180, 1));
		// Uses the same amplifier constant as the transformed jump level, so changing the constant
		// changes both.
		player.method_6092(new class_1293(class_1294.field_5913, 20 * 180, TRANSFORMED_JUMP_BOOST_AMPLIFIER));

		// The four stacked rings rise 0.25 per layer and widen 0.35 per layer, giving radii 1.0,
		// 1.35, 1.7 and 2.05 around a point 0.9 above the player's feet.
		class_243 pos = player.method_19538().method_1031(0.0D, 0.9D, 0.0D);
		for (int i = 0; i < 4; i++) {
			spawnCircle(level, class_2398.field_11207, pos.method_1031(0.0D, i * 0.25D, 0.0D), 1.0D + (i * 0.35D), 24, 0.02D);
		}
		level.method_65096(class_2398.field_11248, pos.field_1352, pos.field_1351 + 0.2D, pos.field_1350, 56, 0.8D, 1.0D, 0.8D, 0.03D);
		level.method_65096(class_2398.field_29644, pos.field_1352, pos.field_1351 + 0.9D, pos.field_1350, 44, 0.9D, 1.0D, 0.9D, 0.04D);
		level.method_65096(class_2398.field_17909, pos.field_1352, pos.field_1351 + 0.9D, pos.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		level.method_8396(null, player.method_24515(), class_3417.field_14981, class_3419.field_15248, 1.0F, 1.2F);
		level.method_8396(null, player.method_24515(), class_3417.field_14703, class_3419.field_15248, 1.0F, 1.08F);
		UltramanGuardianMod.LOGGER.info("[泰迦变身] {} 完成变身", player.method_5667());
	}

	/**
	 * Removes five status effects, among them effects granted by playTransformOnEffects and by the
	 * barrier skill. It does not touch scale or flight; deactivateTransformation handles those.
	 */
	public static void playTransformOffEffects(class_3218 level, class_3222 player) {
		player.method_6016(class_1294.field_5907);
		player.method_6016(class_1294.field_5910);
		player.method_6016(class_1294.field_5904);
		player.method_6016(class_1294.field_5913);
		player.method_6016(class_1294.field_5898);

		class_243 pos = player.method_19538().method_1031(0.0D, 0.8D, 0.0D);
		level.method_65096(class_2398.field_11203, pos.field_1352, pos.field_1351, pos.field_1350, 36, 0.5D, 0.9D, 0.5D, 0.03D);
		level.method_65096(class_2398.field_11251, pos.field_1352, pos.field_1351, pos.field_1350, 28, 0.5D, 0.9D, 0.5D, 0.03D);
		level.method_8396(null, player.method_24515(), class_3417.field_19344, class_3419.field_15248, 1.0F, 0.96F);
	}

	/**
	 * The ConcurrentHashMap entry iterator supports remove, so stale players are pruned in the
	 * same pass that counts the others down.
	 */
	private static void tickPlayerSkillStates(MinecraftServer server) {
		Iterator<Map.Entry<UUID, PlayerSkillState>> iterator = PLAYER_SKILL_STATES.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, PlayerSkillState> entry = iterator.next();
			class_3222 player = server.method_3760().method_14602(entry.getKey());
			// A dead player loses the whole cooldown table here, so respawning starts with all
			// skills ready.
			if (player == null || !player.method_5805()) {
				iterator.remove();
				continue;
			}
			entry.getValue().tickDown();
		}
	}

	/**
	 * Reapplies transformed state every tick. This is cheap because applyPlayerScale writes only
	 * on a difference and updateFlightAbility sends an update only on a change.
	 */
	private static void tickTransformedPlayers(MinecraftServer server) {
		Iterator<UUID> iterator = TRANSFORMED_PLAYERS.iterator();
		while (iterator.hasNext()) {
			UUID playerId = iterator.next();
			class_3222 player = server.method_3760().method_14602(playerId);
			// Offline players cannot be updated, so only the stored ids are dropped;
			// syncTransformationState or activateTransformation must restore them later.
			if (player == null) {
				FLIGHT_LOCK_PLAYERS.remove(playerId);
				iterator.remove();
				continue;
			}
			// Dead players are reverted in full and then removed, which means a respawned player
			// comes back untransformed.
			if (!player.method_5805()) {
				applyPlayerScale(player, false);
				updateFlightAbility(player, false);
				updateFlyingPose(player, false);
				UltramanGuardianMod.syncTransformState(player, false);
				FLIGHT_LOCK_PLAYERS.remove(playerId);
				iterator.remove();
				continue;
			}
			// Forcing scale and flight permission each tick undoes any outside change, such as
			// another system resetting the scale attribute or the flight flag.
			applyPlayerScale(player, true);
			updateFlightAbility(player, true);
			// Keep players who chose to fly in the air even if flying was reset elsewhere
			if (FLIGHT_LOCK_PLAYERS.contains(playerId) && player.method_31549().field_7478 && !player.method_31549().field_7479) {
				player.method_31549().field_7479 = true;
				player.method_7355();
				player.field_6017 = 0.0F;
			}
			updateFlyingPose(player, true);
		}
	}

	/**
	 * The scale attribute may be absent, in which case only the dimension recalculation runs.
	 */
	private static void applyPlayerScale(class_3222 player, boolean transformed) {
		class_1324 scaleAttribute = player.method_5996(class_5134.field_47760);
		double targetScale = transformed ? TRANSFORMED_PLAYER_SCALE : NORMAL_PLAYER_SCALE;
		if (scaleAttribute != null) {
			double current = scaleAttribute.method_6201();
			// The 1.0E-4 tolerance stops the base value being rewritten and logged every tick,
			// since the tick loop calls this continuously.
			if (Math.abs(current - targetScale) > 1.0E-4D) {
				scaleAttribute.method_6192(targetScale);
				UltramanGuardianMod.LOGGER.info("[变身尺寸] player={} scale={} transformed={}", player.method_5667(), targetScale, transformed);
			}
		}
		// Dimensions are recalculated on every call, even when the scale did not change.
		player.method_18382();
	}

	/**
	 * Grants flight permission to transformed players and keeps it for players who meet either of
	 * the other two checks. When permission is lost, the flying flag is cleared too, so a player
	 * cannot stay airborne without permission.
	 */
	private static void updateFlightAbility(class_3222 player, boolean transformed) {
		boolean shouldAllowFlight = transformed || player.method_68878() || player.method_7325();
		boolean changed = false;
		if (player.method_31549().field_7478 != shouldAllowFlight) {
			player.method_31549().field_7478 = shouldAllowFlight;
			changed = true;
		}
		// This runs after the permission write, so a player whose permission was just revoked also
		// has flying switched off in the same update.
		if (!shouldAllowFlight && player.method_31549().field_7479) {
			player.method_31549().field_7479 = false;
			changed = true;
		}
		if (changed) {
			player.method_7355();
		}
	}

	/**
	 * Uses pose field_18077 only while transformed and flying. In any other case that pose is
	 * swapped back to field_18076. Dimensions are recalculated only when the pose changes, and
	 * other poses are left alone.
	 */
	private static void updateFlyingPose(class_3222 player, boolean transformed) {
		if (transformed && player.method_31549().field_7479) {
			if (player.method_18376() != class_4050.field_18077) {
				player.method_18380(class_4050.field_18077);
				player.method_18382();
			}
			return;
		}
		if (player.method_18376() == class_4050.field_18077) {
			player.method_18380(class_4050.field_18076);
			player.method_18382();
		}
	}

	/**
	 * Returns the nearest living class_1588 in range, or null when there is none.
	 */
	private static class_1309 pickPriorityTargetForPlayer(class_3218 level, class_1657 player, double range) {
		// The search area is the player's box grown by range on every side, which is a cube.
		// Monsters near the corners can be farther than range away and still count.
		class_238 search = player.method_5829().method_1014(range);
		List<class_1588> monsters = level.method_8390(class_1588.class, search, class_1309::method_5805);
		class_1588 closest = null;
		double minDist = Double.MAX_VALUE;
		for (class_1588 monster : monsters) {
			// Uses method_5858 for comparison. The strict less-than keeps the first monster found
			// when two are equally near.
			double d = player.method_5858(monster);
			if (d < minDist) {
				minDist = d;
				closest = monster;
			}
		}
		return closest;
	}

	/**
	 * Cooldowns in server ticks. The switch expression has no default, so each skill constant must
	 * be listed here for the code to compile.
	 */
	private static int getManualCooldownTicks(UltramanSkill skill) {
		return switch (skill) {
			case STRIUM_BLASTER -> 110;
			case TAIGA_SHOT -> 28;
			case TAIGA_FIREBALL -> 48;
			case TAIGA_SHOCK_WAVE -> 64;
			case TAIGA_DYNAMITE_BLAZE -> 88;
			case TAIGA_SPARK_BLADE -> 72;
			case TAIGA_SLUGGER -> 150;
			case TAIGA_BARRIER -> 132;
		};
	}

	/**
	 * Straight beam from the eye: 41 samples 0.9 apart, reaching 36 blocks. Each sample damages
	 * within a 2.1-wide cube, followed by a blast at the last point.
	 */
	private static void castStriumBlaster(class_3218 level, class_1657 player, class_1309 target) {
		class_243 start = player.method_33571();
		class_243 aim = resolveAimPoint(player, target, 38.0D);
		class_243 direction = aim.method_1020(start).method_1029();
		Set<UUID> hitOnce = ConcurrentHashMap.newKeySet();
		class_243 lastPoint = start;

		// Consecutive hit cubes overlap because 2.1 is wider than the 0.9 step, so hitOnce limits
		// the beam damage to one hit per monster.
		for (int i = 0; i <= 40; i++) {
			class_243 point = start.method_1019(direction.method_1021(i * 0.9D));
			lastPoint = point;
			level.method_65096(class_2398.field_11207, point.field_1352, point.field_1351, point.field_1350, 5, 0.06D, 0.06D, 0.06D, 0.01D);
			level.method_65096(class_2398.field_29644, point.field_1352, point.field_1351, point.field_1350, 5, 0.05D, 0.05D, 0.05D, 0.03D);
			level.method_65096(class_2398.field_11248, point.field_1352, point.field_1351, point.field_1350, 2, 0.02D, 0.02D, 0.02D, 0.0D);
			if (i % 3 == 0) {
				spawnCircle(level, class_2398.field_11205, point, 0.55D, 10, 0.12D);
			}
			// The cube extends 1.05 on each axis around the sample point.
			class_238 hitBox = new class_238(
					point.field_1352 - 1.05D, point.field_1351 - 1.05D, point.field_1350 - 1.05D,
					point.field_1352 + 1.05D, point.field_1351 + 1.05D, point.field_1350 + 1.05D
			);
			damageMonstersInAabb(level, player, hitBox, 9.5F, 140, direction, 0.42D, hitOnce);
		}

		// The end blast uses the radial falloff, so monsters already hit by the beam take both the
		// 9.5 beam hit and the blast damage.
		applyRadialDamage(level, player, lastPoint, 5.4D, 24.0F, 180, 0.95D, 0.52D);
		level.method_65096(class_2398.field_17909, lastPoint.field_1352, lastPoint.field_1351, lastPoint.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		level.method_65096(class_2398.field_11221, lastPoint.field_1352, lastPoint.field_1351, lastPoint.field_1350, 4, 0.3D, 0.3D, 0.3D, 0.0D);
		level.method_8396(null, player.method_24515(), class_3417.field_14891, class_3419.field_15248, 1.0F, 0.95F);
		level.method_8396(null, player.method_24515(), class_3417.field_38830, class_3419.field_15248, 0.85F, 1.34F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 斯特利姆爆裂", player.method_5667());
	}

	/**
	 * Fans seven rays across ±12 degrees of the aim direction. Each ray has 19 samples 0.82 apart,
	 * reaching 14.76 blocks, and one shared hitOnce means a monster is hit at most once by the
	 * whole fan.
	 */
	private static void castSwallowBullet(class_3218 level, class_1657 player, class_1309 target) {
		class_243 start = player.method_33571();
		class_243 baseDir = resolveAimPoint(player, target, 26.0D).method_1020(start).method_1029();
		Set<UUID> hitOnce = ConcurrentHashMap.newKeySet();
		// Offsets are 4 degrees apart; rotateYaw turns only in the horizontal plane, so all rays
		// keep the aim's vertical slope.
		double[] yawOffsets = new double[] {-12.0D, -8.0D, -4.0D, 0.0D, 4.0D, 8.0D, 12.0D};

		for (double yawOffset : yawOffsets) {
			class_243 direction = rotateYaw(baseDir, yawOffset).method_1029();
			// The inner loop draws and damages each ray fully before the next one, so the 7 × 19 =
			// 133 samples all share hitOnce.
			for (int step = 0; step <= 18; step++) {
				class_243 point = start.method_1019(direction.method_1021(step * 0.82D));
				level.method_65096(class_2398.field_11205, point.field_1352, point.field_1351, point.field_1350, 3, 0.03D, 0.03D, 0.03D, 0.18D);
				level.method_65096(class_2398.field_29644, point.field_1352, point.field_1351, point.field_1350, 2, 0.03D, 0.03D, 0.03D, 0.02D);
				class_238 hitBox = new class_238(
						point.field_1352 - 0.72D, point.field_1351 - 0.72D, point.field_1350 - 0.72D,
						point.field_1352 + 0.72D, point.field_1351 + 0.72D, point.field_1350 + 0.72D
				);
				damageMonstersInAabb(level, player, hitBox, 8.2F, 60, direction, 0.34D, hitOnce);
			}
		}

		level.method_8396(null, player.method_24515(), class_3417.field_14970, class_3419.field_15248, 0.95F, 1.44F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 燕式光弹", player.method_5667());
	}

	/**
	 * Beam of 25 samples 0.8 apart, reaching 19.2 blocks, whose hit cube grows with distance,
	 * followed by a smaller end blast than the Strium beam.
	 */
	private static void castHandBeam(class_3218 level, class_1657 player, class_1309 target) {
		class_243 start = player.method_33571();
		class_243 direction = resolveAimPoint(player, target, 24.0D).method_1020(start).method_1029();
		Set<UUID> hitOnce = ConcurrentHashMap.newKeySet();
		class_243 lastPoint = start;

		for (int i = 0; i <= 24; i++) {
			class_243 point = start.method_1019(direction.method_1021(i * 0.8D));
			lastPoint = point;
			// The half-size grows from 0.45 at the start to 0.45 + 24 × 0.03 = 1.17 at the last
			// sample, and the particle spread scales with it.
			double radius = 0.45D + i * 0.03D;
			level.method_65096(class_2398.field_27783, point.field_1352, point.field_1351, point.field_1350, 4, radius * 0.4D, radius * 0.3D, radius * 0.4D, 0.03D);
			level.method_65096(class_2398.field_11240, point.field_1352, point.field_1351, point.field_1350, 2, radius * 0.25D, radius * 0.2D, radius * 0.25D, 0.02D);
			if (i % 4 == 0) {
				spawnCircle(level, class_2398.field_11248, point, 0.7D + i * 0.015D, 12, 0.0D);
			}

			class_238 hitBox = new class_238(
					point.field_1352 - radius, point.field_1351 - radius, point.field_1350 - radius,
					point.field_1352 + radius, point.field_1351 + radius, point.field_1350 + radius
			);
			damageMonstersInAabb(level, player, hitBox, 10.5F, 120, direction, 0.36D, hitOnce);
		}

		// The blast hits with base damage 12 within 3.8 and sets 80 fire ticks.
		applyRadialDamage(level, player, lastPoint, 3.8D, 12.0F, 80, 0.62D, 0.32D);
		level.method_65096(class_2398.field_11221, lastPoint.field_1352, lastPoint.field_1351, lastPoint.field_1350, 2, 0.3D, 0.2D, 0.3D, 0.0D);
		level.method_8396(null, player.method_24515(), class_3417.field_15013, class_3419.field_15248, 1.0F, 1.02F);
		level.method_8396(null, player.method_24515(), class_3417.field_14891, class_3419.field_15248, 0.8F, 1.26F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 手部光线", player.method_5667());
	}

	/**
	 * Sends rings out 25 samples, 0.95 apart, to 22.8 blocks, then back along an arc. Both legs
	 * share hitOnce, so a monster hit going out is skipped on the return.
	 */
	private static void castTaigaLightRing(class_3218 level, class_1657 player, class_1309 target) {
		class_243 start = player.method_33571();
		class_243 direction = resolveAimPoint(player, target, 30.0D).method_1020(start).method_1029();
		Set<UUID> hitOnce = ConcurrentHashMap.newKeySet();

		for (int i = 0; i <= 24; i++) {
			class_243 point = start.method_1019(direction.method_1021(i * 0.95D));
			double ringRadius = 0.95D;
			spawnCircle(level, class_2398.field_11207, point, ringRadius, 16, 0.01D);
			spawnCircle(level, class_2398.field_11205, point, ringRadius + 0.2D, 16, 0.12D);
			level.method_65096(class_2398.field_29644, point.field_1352, point.field_1351, point.field_1350, 3, 0.06D, 0.06D, 0.06D, 0.02D);
			class_238 hitBox = new class_238(
					point.field_1352 - 1.2D, point.field_1351 - 1.2D, point.field_1350 - 1.2D,
					point.field_1352 + 1.2D, point.field_1351 + 1.2D, point.field_1350 + 1.2D
			);
			damageMonstersInAabb(level, player, hitBox, 12.8F, 40, direction, 0.52D, hitOnce);
		}

		// The return leg runs from the far end back to the start, and its hits set no fire because
		// fireTicks is 0.
		for (int i = 24; i >= 0; i--) {
			// t goes from 1 to 0, so sin(t·π) lifts the path by up to 0.95, reached at i = 12
			// where t = 0.5, and the path is level at both ends.
			double t = i / 24.0D;
			class_243 point = start.method_1019(direction.method_1021(i * 0.95D))
					.method_1031(0.0D, Math.sin(t * Math.PI) * 0.95D, 0.0D);
			spawnCircle(level, class_2398.field_11207, point, 0.85D, 12, 0.01D);
			level.method_65096(class_2398.field_11205, point.field_1352, point.field_1351, point.field_1350, 3, 0.05D, 0.05D, 0.05D, 0.12D);
			class_238 hitBox = new class_238(
					point.field_1352 - 1.05D, point.field_1351 - 1.05D, point.field_1350 - 1.05D,
					point.field_1352 + 1.05D, point.field_1351 + 1.05D, point.field_1350 + 1.05D
			);
			damageMonstersInAabb(level, player, hitBox, 10.5F, 0, direction, 0.34D, hitOnce);
		}

		level.method_8396(null, player.method_24515(), class_3417.field_15001.comp_349(), class_3419.field_15248, 0.9F, 1.36F);
		level.method_8396(null, player.method_24515(), class_3417.field_14698, class_3419.field_15248, 1.0F, 1.08F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 泰迦光轮", player.method_5667());
	}

	/**
	 * With a target, the player is moved 1.8 blocks short of it along the horizontal line between
	 * them and then launched. Without one, the launch follows the look direction. The damage area
	 * sits 1.2 ahead along the dash and 0.8 up.
	 */
	private static void castFlamingKick(class_3218 level, class_1657 player, class_1309 target) {
		class_243 playerPos = player.method_19538();
		class_243 dashDirection;
		if (target != null) {
			class_243 delta = target.method_19538().method_1020(playerPos);
			// The 0.25 floor prevents division by zero when the target is straight above or below.
			// Example: a horizontal gap of 6 along +x puts the player at the target's x minus 1.8.
			double horizontal = Math.max(0.25D, delta.method_37267());
			double tx = target.method_23317() - (delta.field_1352 / horizontal) * 1.8D;
			double tz = target.method_23321() - (delta.field_1350 / horizontal) * 1.8D;
			player.method_5859(tx, target.method_23318(), tz);
			dashDirection = delta.method_1029();
		} else {
			// The look vector can point up or down, and only its x and z parts feed the launch
			// below.
			dashDirection = player.method_5720().method_1029();
		}

		// The vertical launch is a fixed 0.48 whatever the dash slope; field_6037 is then set on
		// the player after the velocity is assigned.
		player.method_18800(dashDirection.field_1352 * 0.58D, 0.48D, dashDirection.field_1350 * 0.58D);
		player.field_6037 = true;
		class_243 center = player.method_19538().method_1019(dashDirection.method_1021(1.2D)).method_1031(0.0D, 0.8D, 0.0D);
		applyRadialDamage(level, player, center, 4.8D, 22.0F, 150, 1.0D, 0.62D);
		spawnCircle(level, class_2398.field_11240, center, 1.4D, 18, 0.03D);
		spawnCircle(level, class_2398.field_27783, center.method_1031(0.0D, 0.35D, 0.0D), 2.2D, 24, 0.02D);
		level.method_65096(class_2398.field_11239, center.field_1352, center.field_1351, center.field_1350, 18, 0.9D, 0.4D, 0.9D, 0.0D);
		level.method_65096(class_2398.field_11221, center.field_1352, center.field_1351, center.field_1350, 3, 0.3D, 0.2D, 0.3D, 0.0D);
		level.method_8396(null, player.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15248, 1.0F, 0.88F);
		level.method_8396(null, player.method_24515(), class_3417.field_15013, class_3419.field_15248, 0.95F, 0.9F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 烈焰飞踢", player.method_5667());
	}

	/**
	 * Needs no target. It damages every living class_1588 within a box grown 6 on each side of the
	 * player, and the four rings of radius 1.8 to 4.8 are only visual.
	 */
	private static void castTriStriumSlash(class_3218 level, class_1657 player) {
		class_243 center = player.method_19538().method_1031(0.0D, 1.0D, 0.0D);
		Set<UUID> hitOnce = ConcurrentHashMap.newKeySet();

		// Each layer is 1.0 wider and 0.12 higher than the one before; each layer draws three
		// rings 0.15 apart in radius.
		for (int layer = 0; layer < 4; layer++) {
			double radius = 1.8D + layer * 1.0D;
			double y = center.field_1351 + layer * 0.12D;
			spawnCircle(level, class_2398.field_11227, new class_243(center.field_1352, y, center.field_1350), radius, 18, 0.0D);
			spawnCircle(level, class_2398.field_11205, new class_243(center.field_1352, y, center.field_1350), radius + 0.15D, 24, 0.14D);
			spawnCircle(level, class_2398.field_29644, new class_243(center.field_1352, y, center.field_1350), radius - 0.15D, 16, 0.02D);
		}

		class_238 area = player.method_5829().method_1014(6.0D);
		for (class_1588 monster : level.method_8390(class_1588.class, area, class_1309::method_5805)) {
			// hitOnce is local to this cast and filled in a single query, so it only skips a
			// monster listed twice in the results.
			if (!hitOnce.add(monster.method_5667())) {
				continue;
			}
			class_243 delta = monster.method_19538().method_1020(player.method_19538());
			// Knockback points away from the player horizontally. The 0.2 floor avoids division by
			// zero for a monster standing on the player's spot.
			double len = Math.max(0.2D, delta.method_37267());
			monster.method_64419(level.method_48963().method_48802(player), 18.0F);
			monster.method_20803(80);
			monster.method_5762((delta.field_1352 / len) * 0.95D, 0.36D, (delta.field_1350 / len) * 0.95D);
		}

		level.method_8396(null, player.method_24515(), class_3417.field_14706, class_3419.field_15248, 1.0F, 0.72F);
		level.method_8396(null, player.method_24515(), class_3417.field_14606.comp_349(), class_3419.field_15248, 0.8F, 1.12F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 三重斯特利姆斩", player.method_5667());
	}

	/**
	 * The longest beam: a charge ring effect at the player, then 49 samples 0.92 apart, reaching
	 * 44.16 blocks, which matches the 44 fallback aim, and then the strongest end blast.
	 */
	private static void castTriStriumBurst(class_3218 level, class_1657 player, class_1309 target) {
		class_243 start = player.method_33571();
		class_243 aim = resolveAimPoint(player, target, 44.0D);
		class_243 direction = aim.method_1020(start).method_1029();
		class_243 chargeCenter = player.method_19538().method_1031(0.0D, 1.0D, 0.0D);

		for (int ring = 0; ring < 4; ring++) {
			spawnCircle(level, class_2398.field_11207, chargeCenter.method_1031(0.0D, ring * 0.2D, 0.0D), 1.0D + ring * 0.45D, 24, 0.03D);
			spawnCircle(level, class_2398.field_29644, chargeCenter.method_1031(0.0D, ring * 0.2D, 0.0D), 0.9D + ring * 0.45D, 18, 0.03D);
		}
		level.method_65096(class_2398.field_17909, chargeCenter.field_1352, chargeCenter.field_1351, chargeCenter.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);

		Set<UUID> hitOnce = ConcurrentHashMap.newKeySet();
		class_243 lastPoint = start;
		// Hit cubes are 2.6 wide against a 0.92 step, so they overlap heavily and hitOnce keeps
		// beam hits to one per monster.
		for (int i = 0; i <= 48; i++) {
			class_243 point = start.method_1019(direction.method_1021(i * 0.92D));
			lastPoint = point;
			level.method_65096(class_2398.field_11207, point.field_1352, point.field_1351, point.field_1350, 7, 0.08D, 0.08D, 0.08D, 0.01D);
			level.method_65096(class_2398.field_11248, point.field_1352, point.field_1351, point.field_1350, 3, 0.04D, 0.04D, 0.04D, 0.0D);
			level.method_65096(class_2398.field_29644, point.field_1352, point.field_1351, point.field_1350, 6, 0.07D, 0.07D, 0.07D, 0.04D);
			if (i % 4 == 0) {
				spawnCircle(level, class_2398.field_11205, point, 0.85D, 14, 0.15D);
			}
			class_238 hitBox = new class_238(
					point.field_1352 - 1.3D, point.field_1351 - 1.3D, point.field_1350 - 1.3D,
					point.field_1352 + 1.3D, point.field_1351 + 1.3D, point.field_1350 + 1.3D
			);
			damageMonstersInAabb(level, player, hitBox, 14.0F, 120, direction, 0.52D, hitOnce);
		}

		// The blast has base 30 over radius 6.6; by the falloff in applyRadialDamage a monster
		// about 3.3 away takes 30 × 0.775 = 23.25.
		applyRadialDamage(level, player, lastPoint, 6.6D, 30.0F, 200, 1.15D, 0.68D);
		level.method_65096(class_2398.field_11221, lastPoint.field_1352, lastPoint.field_1351, lastPoint.field_1350, 5, 0.4D, 0.3D, 0.4D, 0.0D);
		level.method_8396(null, player.method_24515(), class_3417.field_14891, class_3419.field_15248, 1.0F, 0.84F);
		level.method_8396(null, player.method_24515(), class_3417.field_38830, class_3419.field_15248, 1.0F, 1.12F);
		level.method_8396(null, player.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15248, 1.0F, 0.78F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 三重斯特利姆爆裂", player.method_5667());
	}

	/**
	 * Gives the player four effects for 8 to 12 seconds, two of them at amplifier 2, and knocks
	 * back nearby monsters for a light, fire-free blast centred one block above the feet.
	 */
	private static void castUltraVBarrier(class_3218 level, class_1657 player) {
		player.method_6092(new class_1293(class_1294.field_5907, 20 * 12, 2));
		player.method_6092(new class_1293(class_1294.field_5898, 20 * 12, 2));
		player.method_6092(new class_1293(class_1294.field_5924, 20 * 8, 1));
		player.method_6092(new class_1293(class_1294.field_5918, 20 * 12, 0));

		class_243 center = player.method_19538().method_1031(0.0D, 1.0D, 0.0D);
		for (int i = 0; i < 4; i++) {
			double radius = 1.2D + i * 0.6D;
			double y = center.field_1351 + i * 0.25D;
			spawnCircle(level, class_2398.field_11220, new class_243(center.field_1352, y, center.field_1350), radius, 18, 0.02D);
			spawnCircle(level, class_2398.field_11215, new class_243(center.field_1352, y + 0.08D, center.field_1350), radius + 0.25D, 20, 0.25D);
		}
		level.method_65096(class_2398.field_17909, center.field_1352, center.field_1351 + 0.6D, center.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);

		// fireTicks is 0, so this blast never ignites; the 1.2 horizontal push is the strongest of
		// any radial call.
		applyRadialDamage(level, player, center, 5.2D, 9.0F, 0, 1.2D, 0.34D);
		level.method_8396(null, player.method_24515(), class_3417.field_14703, class_3419.field_15248, 1.0F, 1.22F);
		level.method_8396(null, player.method_24515(), class_3417.field_15150.comp_349(), class_3419.field_15248, 1.0F, 0.88F);
		UltramanGuardianMod.LOGGER.info("[泰迦技能] {} 释放了 奥特V屏障", player.method_5667());
	}

	/**
	 * Damages each living class_1588 whose box meets hitBox, at most once per hitOnce set, and
	 * pushes it along pushDirection's horizontal part with a fixed upward 0.24.
	 */
	private static void damageMonstersInAabb(class_3218 level, class_1657 attacker, class_238 hitBox, float damage, int fireTicks,
			class_243 pushDirection, double horizontalPush, Set<UUID> hitOnce) {
		for (class_1588 monster : level.method_8390(class_1588.class, hitBox, class_1309::method_5805)) {
			// Set.add returns false for a UUID already present, which is how the caller's set
			// stops overlapping hit boxes from hitting a monster twice.
			if (!hitOnce.add(monster.method_5667())) {
				continue;
			}
			monster.method_64419(level.method_48963().method_48802(attacker), damage);
			if (fireTicks > 0) {
				// Taking the larger value means a shorter skill burn never cuts down a longer fire
				// already on the monster.
				monster.method_20803(Math.max(monster.method_20802(), fireTicks));
			}
			monster.method_5762(pushDirection.field_1352 * horizontalPush, 0.24D, pushDirection.field_1350 * horizontalPush);
		}
	}

	/**
	 * Hits every living class_1588 in the cube around center. Damage falls off linearly with true
	 * distance, and knockback points horizontally away from center.
	 */
	private static void applyRadialDamage(class_3218 level, class_1657 attacker, class_243 center, double radius, float baseDamage,
			int fireTicks, double horizontalPush, double verticalPush) {
		class_238 area = new class_238(
				center.field_1352 - radius, center.field_1351 - radius, center.field_1350 - radius,
				center.field_1352 + radius, center.field_1351 + radius, center.field_1350 + radius
		);
		for (class_1588 monster : level.method_8390(class_1588.class, area, class_1309::method_5805)) {
			class_243 delta = monster.method_19538().method_1020(center);
			// Floors of 0.15 on horizontal length and 0.1 on distance guard the divisions for
			// monsters at or directly above the centre.
			double horizontal = Math.max(0.15D, delta.method_37267());
			double distance = Math.max(0.1D, delta.method_1033());
			// The ratio is clamped to 0.9, so the multiplier 0.55 + factor × 0.45 ranges from
			// 0.595 at the edge or in the cube's corners to nearly 1.0 at the centre. Example:
			// radius 5.4, distance 2.7, base 24 gives 24 × 0.775 = 18.6.
			double factor = 1.0D - class_3532.method_15350(distance / radius, 0.0D, 0.9D);
			float finalDamage = (float) (baseDamage * (0.55D + factor * 0.45D));
			monster.method_64419(level.method_48963().method_48802(attacker), finalDamage);
			if (fireTicks > 0) {
				monster.method_20803(Math.max(monster.method_20802(), fireTicks));
			}
			monster.method_5762((delta.field_1352 / horizontal) * horizontalPush, verticalPush, (delta.field_1350 / horizontal) * horizontalPush);
		}
	}

	/**
	 * Aims at the target's eye position when it is alive; otherwise it uses a point
	 * fallbackDistance along the player's look from the eye.
	 */
	private static class_243 resolveAimPoint(class_1657 player, class_1309 target, double fallbackDistance) {
		if (target != null && target.method_5805()) {
			return target.method_33571();
		}
		return player.method_33571().method_1019(player.method_5720().method_1029().method_1021(fallbackDistance));
	}

	/**
	 * Rotates a vector about the vertical axis by degrees, leaving y as is. For example, (1, 0, 0)
	 * turned by 90 becomes about (0, 0, 1).
	 */
	private static class_243 rotateYaw(class_243 base, double degrees) {
		double rad = Math.toRadians(degrees);
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		double x = base.field_1352 * cos - base.field_1350 * sin;
		double z = base.field_1352 * sin + base.field_1350 * cos;
		return new class_243(x, base.field_1351, z);
	}

	/**
	 * Places count single particles at equal angles on a flat ring at center's height. With count
	 * 24 they sit 15 degrees apart, and speed is the only motion given.
	 */
	private static void spawnCircle(class_3218 level, class_2394 particle, class_243 center, double radius, int count, double speed) {
		for (int i = 0; i < count; i++) {
			double angle = (Math.PI * 2.0D) * i / count;
			double x = center.field_1352 + Math.cos(angle) * radius;
			double z = center.field_1350 + Math.sin(angle) * radius;
			level.method_65096(particle, x, center.field_1351, z, 1, 0.0D, 0.0D, 0.0D, speed);
		}
	}

	/**
	 * Outcome of triggerSkillByPlayer. NO_TARGET is returned only for a non-server level, not for
	 * a missing monster, since casts go ahead without a target.
	 */
	public enum ManualCastResult {
		SUCCESS,
		NO_GUARDIAN,
		NO_TARGET,
		COOLDOWN
	}

	/**
	 * Per-player cooldowns. A skill is present only while its remaining ticks are positive, so the
	 * map holds only active cooldowns.
	 */
	private static final class PlayerSkillState {
		private final EnumMap<UltramanSkill, Integer> cooldowns = new EnumMap<>(UltramanSkill.class);

		/**
		 * A missing entry reads as 0, meaning ready.
		 */
		private int getCooldown(UltramanSkill skill) {
			return this.cooldowns.getOrDefault(skill, 0);
		}

		/**
		 * A value of zero or less removes the entry rather than storing it, which keeps the
		 * no-entry-means-ready rule.
		 */
		private void setCooldown(UltramanSkill skill, int value) {
			if (value <= 0) {
				this.cooldowns.remove(skill);
				return;
			}
			this.cooldowns.put(skill, value);
		}

		/**
		 * Called once per server tick. It decrements each cooldown and removes it when it reaches
		 * 0, so a value of 1 is ready after the next tick.
		 */
		private void tickDown() {
			Iterator<Map.Entry<UltramanSkill, Integer>> iterator = this.cooldowns.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<UltramanSkill, Integer> entry = iterator.next();
				int next = entry.getValue() - 1;
				if (next <= 0) {
					iterator.remove();
				} else {
					entry.setValue(next);
				}
			}
		}
	}
}

/*
 * Tracks quantum portal and port positions for each level, links portals in pairs across
 * dimensions, and carries quantum-marked package entities between them. Linking gives both portals
 * one shared UUID, and chunk tickets owned by that UUID keep a 3x3 chunk area loaded around each
 * end. launch spawns a flying copy of the box at the source portal (phase 0). tickEntering spirals
 * it inward for 64 ticks, then spawns a phase-1 copy at the partner portal and discards itself.
 * tickExiting spirals that copy outward for 48 ticks, flies it for 24 ticks along a curve to the
 * destination port, and then hands the box to the port. All travel progress lives in the entity's
 * persistent data, and any step that cannot continue parks the package in a slow stasis orbit and
 * retries on the next tick.
 */
package com.lorvavex.create_btb.content.quantum;

import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.lorvavex.create_btb.CreateBeyondTheBelt;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

import org.jetbrains.annotations.Nullable;

public final class QuantumNetworkManager {
	/**
	 * Used by nearestLinkedPortal: a portal must be within 8 blocks vertically and within 16
	 * blocks in the XZ plane, compared as squared distance against 16*16.
	 */
	public static final int PORT_HORIZONTAL_RANGE = 16;
	public static final int PORT_VERTICAL_RANGE = 8;

	/**
	 * An entering package spirals for 64 ticks; an exiting one orbits for 48 ticks and then flies
	 * for 24, so it reaches the port at age 72.
	 */
	private static final int SOURCE_ORBIT_TICKS = 64;
	private static final int DESTINATION_ORBIT_TICKS = 48;
	private static final int DESTINATION_FLIGHT_TICKS = 24;
	/**
	 * Radii are in blocks, measured in the plane of the portal mouth.
	 */
	private static final double SOURCE_ORBIT_RADIUS = 1.55;
	private static final double DESTINATION_ORBIT_RADIUS = 1.45;
	private static final double STASIS_ORBIT_RADIUS = 0.72;
	/**
	 * Radians added per stalled tick, so one full stasis turn takes about 2π/0.025 ≈ 251 ticks.
	 */
	private static final double STASIS_ORBIT_SPEED = 0.025;
	/**
	 * A radius of 1 chunk means forceEndpoint and ensureEndpointLoaded cover a 3x3 area of 9
	 * chunks around each endpoint.
	 */
	private static final int ENDPOINT_TICKET_RADIUS = 1;

	/**
	 * Keys in the package entity's persistent data; the shared prefix keeps them apart from other
	 * entries in that tag.
	 */
	private static final String PREFIX = "CreateBeyondTheBeltQuantum";
	private static final String PHASE = PREFIX + "Phase";
	private static final String AGE = PREFIX + "Age";
	private static final String PORTAL = PREFIX + "Portal";
	private static final String SOURCE_PORT = PREFIX + "SourcePort";
	private static final String DESTINATION = PREFIX + "Destination";
	private static final String ENTRY_ANGLE = PREFIX + "EntryAngle";
	private static final String STALLED_AGE = PREFIX + "StalledAge";
	/**
	 * Must be registered through registerTicketController before use. Tickets are owned by the
	 * link UUID, so unlink can remove exactly the chunks that one pair forced.
	 */
	private static final TicketController TICKETS =
		new TicketController(CreateBeyondTheBelt.id("quantum_portals"));
	/**
	 * Holds portal and port positions for each level. WeakHashMap keys let an unloaded Level be
	 * collected, and the synchronized wrapper guards the map itself but not the sets inside it.
	 */
	private static final Map<Level, NetworkState> NETWORKS =
		Collections.synchronizedMap(new WeakHashMap<>());

	private QuantumNetworkManager() {
	}

	public static void registerTicketController(RegisterTicketControllersEvent event) {
		event.register(TICKETS);
	}

	/**
	 * Positions are stored as immutable copies so a mutable BlockPos passed in cannot change
	 * later; remove matches by equality, so a mutable argument works there.
	 */
	public static void registerPortal(Level level, BlockPos pos) {
		if (level != null)
			state(level).portals.add(pos.immutable());
	}

	public static void unregisterPortal(Level level, BlockPos pos) {
		if (level != null)
			state(level).portals.remove(pos);
	}

	public static void registerPort(Level level, BlockPos pos) {
		if (level != null)
			state(level).ports.add(pos.immutable());
	}

	public static void unregisterPort(Level level, BlockPos pos) {
		if (level != null)
			state(level).ports.remove(pos);
	}

	/**
	 * best starts at 16*16 + 0.001 = 256.001, so a portal exactly 16 blocks away still counts.
	 * Equal distances replace the current best, so the later portal in set order wins a tie.
	 * Example: a linked portal at dx=3, dz=4 scores 25.
	 */
	@Nullable
	public static BlockPos nearestLinkedPortal(Level level, BlockPos portPos) {
		BlockPos nearest = null;
		double best = (PORT_HORIZONTAL_RANGE * PORT_HORIZONTAL_RANGE) + 0.001;
		for (BlockPos pos : state(level).portals) {
			if (Math.abs(pos.getY() - portPos.getY()) > PORT_VERTICAL_RANGE)
				continue;
			if (!(level.getBlockEntity(pos) instanceof QuantumPortalBlockEntity portal)
				|| !portal.isLinked())
				continue;

			double dx = pos.getX() - portPos.getX();
			double dz = pos.getZ() - portPos.getZ();
			double distance = dx * dx + dz * dz;
			if (distance > best)
				continue;

			best = distance;
			nearest = pos;
		}
		return nearest;
	}

	/**
	 * Pairs a newly placed portal with the tuned target. Nothing happens on the client or if the
	 * portal is already linked. A missing target dimension leaves the pending link in place, while
	 * a target that is absent, the same portal, or already linked clears it.
	 */
	public static void completePlacementLink(QuantumPortalBlockEntity placed,
		ResourceKey<Level> targetDimension, BlockPos targetPos) {
		if (!(placed.getLevel() instanceof ServerLevel placedLevel) || placed.isLinked())
			return;

		MinecraftServer server = placedLevel.getServer();
		ServerLevel targetLevel = server.getLevel(targetDimension);
		if (targetLevel == null)
			return;

		// Loads the target chunk so the block-entity lookup below can find the target portal.
		targetLevel.getChunkAt(targetPos);
		if (!(targetLevel.getBlockEntity(targetPos) instanceof QuantumPortalBlockEntity target)
			|| target == placed || target.isLinked()) {
			placed.clearPendingLink();
			return;
		}

		UUID pendingPlayer = placed.getPendingPlayer();
		UUID id = UUID.randomUUID();
		// Both sides must be paired before keepPairLoaded, because it returns early unless the
		// portal reports itself linked and has a partner dimension.
		placed.setPair(id, targetLevel.dimension(), targetPos);
		target.setPair(id, placedLevel.dimension(), placed.getBlockPos());
		if (pendingPlayer != null) {
			ServerPlayer player = server.getPlayerList().getPlayer(pendingPlayer);
			if (player != null)
				QuantumPortalBlockItem.clearMatchingTuning(player, targetDimension, targetPos);
		}
		keepPairLoaded(placed);
		targetLevel.playSound(null, targetPos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS,
			0.9f, 1.25f);
		placedLevel.playSound(null, placed.getBlockPos(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS,
			0.9f, 1.25f);
	}

	/**
	 * Adds ticking tickets around both ends under the link UUID; it does nothing on the client,
	 * when unlinked, or when the partner dimension is not loaded.
	 */
	public static void keepPairLoaded(QuantumPortalBlockEntity portal) {
		if (!(portal.getLevel() instanceof ServerLevel level) || !portal.isLinked())
			return;

		ServerLevel remote = level.getServer().getLevel(portal.getPartnerDimension());
		if (remote == null)
			return;

		forceEndpoint(level, portal.getBlockPos(), portal.getLinkId(), true);
		forceEndpoint(remote, portal.getPartnerPos(), portal.getLinkId(), true);
	}

	/**
	 * Loads the partner chunk, then unlinks unless the partner exists and points back with the
	 * same link id, this dimension and this position. A missing partner dimension returns without
	 * unlinking.
	 */
	public static void validatePair(QuantumPortalBlockEntity portal) {
		if (!(portal.getLevel() instanceof ServerLevel level) || !portal.isLinked())
			return;

		ServerLevel remote = level.getServer().getLevel(portal.getPartnerDimension());
		if (remote == null)
			return;
		remote.getChunkAt(portal.getPartnerPos());

		if (!(remote.getBlockEntity(portal.getPartnerPos()) instanceof QuantumPortalBlockEntity partner)
			|| !portal.getLinkId()
				.equals(partner.getLinkId())
			|| !level.dimension()
				.equals(partner.getPartnerDimension())
			|| !portal.getBlockPos()
				.equals(partner.getPartnerPos()))
			unlink(portal);
	}

	/**
	 * The id and partner location are read before clearPair, because clearing would lose them. The
	 * partner is cleared only if it still holds the same id, so a partner that has since been
	 * linked elsewhere is left alone.
	 */
	public static void unlink(QuantumPortalBlockEntity portal) {
		if (!(portal.getLevel() instanceof ServerLevel level) || !portal.isLinked())
			return;

		UUID id = portal.getLinkId();
		ResourceKey<Level> remoteDimension = portal.getPartnerDimension();
		BlockPos remotePos = portal.getPartnerPos();
		ServerLevel remote = level.getServer().getLevel(remoteDimension);

		forceEndpoint(level, portal.getBlockPos(), id, false);
		if (remote != null) {
			forceEndpoint(remote, remotePos, id, false);
			if (remote.getBlockEntity(remotePos) instanceof QuantumPortalBlockEntity partner
				&& id.equals(partner.getLinkId()))
				partner.clearPair();
		}
		portal.clearPair();
	}

	/**
	 * add=true places and add=false removes a ticking forced-chunk ticket for each of the 9
	 * chunks, owned by the given UUID.
	 */
	private static void forceEndpoint(ServerLevel level, BlockPos endpoint, UUID owner, boolean add) {
		ChunkPos chunk = new ChunkPos(endpoint);
		for (int x = chunk.x - ENDPOINT_TICKET_RADIUS; x <= chunk.x + ENDPOINT_TICKET_RADIUS; x++)
			for (int z = chunk.z - ENDPOINT_TICKET_RADIUS; z <= chunk.z + ENDPOINT_TICKET_RADIUS; z++)
				TICKETS.forceChunk(level, owner, x, z, add, true);
	}

	/**
	 * Loads the same 9 chunks synchronously without adding any ticket.
	 */
	private static void ensureEndpointLoaded(ServerLevel level, BlockPos endpoint) {
		ChunkPos chunk = new ChunkPos(endpoint);
		for (int x = chunk.x - ENDPOINT_TICKET_RADIUS; x <= chunk.x + ENDPOINT_TICKET_RADIUS; x++)
			for (int z = chunk.z - ENDPOINT_TICKET_RADIUS; z <= chunk.z + ENDPOINT_TICKET_RADIUS; z++)
				level.getChunk(x, z);
	}

	/**
	 * Always false for a non-server accessor; otherwise true only when findDestination finds a
	 * port.
	 */
	public static boolean canRoute(LevelAccessor accessor, BlockPos portPos, BlockPos portalPos, ItemStack box) {
		return accessor instanceof ServerLevel level
			&& findDestination(level, portPos, portalPos, box) != null;
	}

	/**
	 * On a non-server accessor it returns simulate, so a client-side simulation reports success.
	 * simulate is checked after the destination lookup, so a simulation still fails when nothing
	 * can receive the box. The box is copied before marking, so the caller's stack is not changed.
	 * Returns false if the world refuses the spawned entity.
	 */
	public static boolean launch(LevelAccessor accessor, BlockPos portPos, BlockPos portalPos, ItemStack box, boolean simulate) {
		if (!(accessor instanceof ServerLevel level))
			return simulate;

		Destination destination = findDestination(level, portPos, portalPos, box);
		if (destination == null)
			return false;
		if (simulate)
			return true;

		ItemStack travelling = box.copy();
		QuantumPackageData.markQuantum(travelling);
		Vec3 start = sourceOrbitEntry(level, portPos, portalPos);
		PackageEntity entity = PackageEntity.fromItemStack(level, start, travelling);
		entity.setNoGravity(true);
		entity.getPersistentData().putInt(PHASE, 0);
		entity.getPersistentData().putInt(AGE, 0);
		entity.getPersistentData().putLong(PORTAL, portalPos.asLong());
		entity.getPersistentData().putLong(SOURCE_PORT, portPos.asLong());
		// Angle in the portal plane that points from the mouth toward the source port, so the
		// spiral starts on the port's side, at the same spot sourceOrbitEntry uses for the spawn
		// point.
		entity.getPersistentData().putDouble(ENTRY_ANGLE,
			orbitAngleToward(portalMouth(level, portalPos), level.getBlockState(portalPos),
				Vec3.atCenterOf(portPos)));
		entity.getPersistentData().putLong(DESTINATION, destination.portPos.asLong());
		if (!level.addFreshEntity(entity))
			return false;

		if (level.getBlockEntity(portalPos) instanceof QuantumPortalBlockEntity portal)
			portal.triggerTransfer();
		level.playSound(null, portalPos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 0.7f,
			1.5f);
		return true;
	}

	/**
	 * Leaves non-quantum packages untouched; quantum ones get gravity off, motion zeroed and fall
	 * distance reset.
	 */
	public static void preparePackage(PackageEntity entity) {
		if (!QuantumPackageData.isQuantum(entity.getBox()))
			return;
		entity.setNoGravity(true);
		entity.setDeltaMovement(Vec3.ZERO);
		entity.fallDistance = 0;
	}

	/**
	 * A missing PHASE reads as 0, so such a package is treated as entering.
	 */
	public static void tickPackage(PackageEntity entity) {
		if (!QuantumPackageData.isQuantum(entity.getBox()) || entity.level().isClientSide)
			return;

		if (!(entity.level() instanceof ServerLevel level))
			return;

		if (entity.getPersistentData().getInt(PHASE) == 0) {
			tickEntering(entity, level);
			return;
		}
		tickExiting(entity, level);
	}

	/**
	 * Example at age 32: progress 0.5, eased 0.5, radius lerp(0.5, 1.55, 0.06) = 0.805, angle =
	 * entry + 1.35π, forward = 0.10 + sin(π/2)*0.28 = 0.38.
	 */
	private static void tickEntering(PackageEntity entity, ServerLevel level) {
		BlockPos storedPortal = BlockPos.of(entity.getPersistentData().getLong(PORTAL));
		BlockPos portalPos = resolveConnectedPortal(entity, level, storedPortal, true);
		if (portalPos == null
			|| !(level.getBlockEntity(portalPos) instanceof QuantumPortalBlockEntity portal)) {
			holdForRecovery(entity, level, storedPortal);
			return;
		}

		int age = entity.getPersistentData().getInt(AGE) + 1;
		entity.getPersistentData().putInt(AGE, age);
		double progress = Mth.clamp(age / (double) SOURCE_ORBIT_TICKS, 0, 1);
		double eased = smootherStep(progress);
		double radius = Mth.lerp(eased, SOURCE_ORBIT_RADIUS, 0.06);
		double angle = entity.getPersistentData().getDouble(ENTRY_ANGLE) + 2.7 * Mth.PI * eased;
		double forward = Mth.lerp(eased, 0.18, 0.02) + Math.sin(progress * Math.PI) * 0.28;
		placeOnOrbit(entity, portalMouth(level, portalPos), portal.getBlockState(), radius, angle, forward);
		// The stall counter is cleared only while spiralling; from age 64 on it is cleared only
		// once routing succeeds.
		if (age < SOURCE_ORBIT_TICKS)
			clearStall(entity);

		// Within the 64-tick spiral this fires once, at age 45. Because age keeps climbing while
		// the package waits, it fires again at 90, 135 and so on.
		if (age % 45 == 0)
			portal.triggerTransfer();
		if (age < SOURCE_ORBIT_TICKS)
			return;

		// From age 64 on, every failure below parks the package and the whole hand-off is retried
		// on the next tick.
		ServerLevel remote = level.getServer().getLevel(portal.getPartnerDimension());
		if (remote == null) {
			holdForRecovery(entity, level, portalPos);
			return;
		}
		ensureEndpointLoaded(remote, portal.getPartnerPos());

		BlockPos destinationPos = destinationPos(entity);
		QuantumPortBlockEntity destination = destinationPort(remote, portal.getPartnerPos(), destinationPos,
			entity.getBox());
		// The stored destination is checked again. If it no longer accepts the box, the nearest
		// matching port at the partner portal is chosen and saved.
		if (destination == null) {
			Destination rerouted = findMatchingPort(remote, portal.getPartnerPos(), entity.getBox(), null);
			if (rerouted == null) {
				holdForRecovery(entity, level, portalPos);
				return;
			}
			destinationPos = rerouted.portPos;
			entity.getPersistentData().putLong(DESTINATION, destinationPos.asLong());
		}
		clearStall(entity);

		remote.getChunkAt(portal.getPartnerPos());
		Vec3 arrival = portalMouth(remote, portal.getPartnerPos());
		// The copy gets PHASE 1 and AGE 0 but no SOURCE_PORT, so resolveConnectedPortal follows
		// its destination. The original is discarded only after the spawn succeeds, so the box is
		// not lost if the spawn fails.
		PackageEntity arriving = PackageEntity.fromItemStack(remote, arrival, entity.getBox().copy());
		arriving.setNoGravity(true);
		arriving.getPersistentData().putInt(PHASE, 1);
		arriving.getPersistentData().putInt(AGE, 0);
		arriving.getPersistentData().putLong(PORTAL, portal.getPartnerPos().asLong());
		arriving.getPersistentData().putLong(DESTINATION, destinationPos.asLong());
		if (!remote.addFreshEntity(arriving)) {
			holdForRecovery(entity, level, portalPos);
			return;
		}

		portal.triggerTransfer();
		if (remote.getBlockEntity(portal.getPartnerPos()) instanceof QuantumPortalBlockEntity partner)
			partner.triggerTransfer();
		level.playSound(null, portalPos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1f, 0.72f);
		remote.playSound(null, portal.getPartnerPos(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1f,
			1.35f);
		entity.discard();
	}

	/**
	 * Age is saved capped at 72. Example: at age 48, eased is 1, the angle equals exitAngle, the
	 * radius is 1.45 and forward is 0.03 because sin(π)=0. That matches the flight's departure
	 * point, so the orbit joins the flight without a jump.
	 */
	private static void tickExiting(PackageEntity entity, ServerLevel level) {
		BlockPos storedPortal = BlockPos.of(entity.getPersistentData().getLong(PORTAL));
		BlockPos portalPos = resolveConnectedPortal(entity, level, storedPortal, false);
		if (portalPos == null
			|| !(level.getBlockEntity(portalPos) instanceof QuantumPortalBlockEntity portal)) {
			holdForRecovery(entity, level, storedPortal);
			return;
		}

		int age = entity.getPersistentData().getInt(AGE) + 1;
		int total = DESTINATION_ORBIT_TICKS + DESTINATION_FLIGHT_TICKS;
		entity.getPersistentData().putInt(AGE, Math.min(age, total));
		Vec3 mouth = portalMouth(level, portalPos);
		if (age <= DESTINATION_ORBIT_TICKS) {
			clearStall(entity);
			double progress = age / (double) DESTINATION_ORBIT_TICKS;
			double eased = smootherStep(progress);
			double exitAngle = orbitAngleToward(mouth, portal.getBlockState(),
				Vec3.atCenterOf(destinationPos(entity)));
			double radius = Mth.lerp(eased, 0.06, DESTINATION_ORBIT_RADIUS);
			double angle = exitAngle + 2.4 * Mth.PI * (1 - eased);
			double forward = 0.03 + Math.sin(progress * Math.PI) * 0.25;
			placeOnOrbit(entity, mouth, portal.getBlockState(), radius, angle, forward);
		} else {
			// The destination is checked again on every flight tick. With no port and no reroute,
			// AGE is reset to 48, so the next tick restarts the flight at age 49.
			BlockPos destinationPos = destinationPos(entity);
			QuantumPortBlockEntity port = destinationPort(level, portalPos, destinationPos,
				entity.getBox());
			if (port == null) {
				Destination rerouted = findMatchingPort(level, portalPos, entity.getBox(), null);
				if (rerouted == null) {
					entity.getPersistentData().putInt(AGE, DESTINATION_ORBIT_TICKS);
					holdForRecovery(entity, level, portalPos);
					return;
				}
				destinationPos = rerouted.portPos;
				entity.getPersistentData().putLong(DESTINATION, destinationPos.asLong());
			}
			clearStall(entity);

			// Example at age 60: (60-48)/24 = 0.5, then 0.5 * (0.55 + 0.225) = 0.3875. At 1 it
			// stays 1, so the flight starts slowly and speeds up.
			double travel = Mth.clamp((age - DESTINATION_ORBIT_TICKS)
				/ (double) DESTINATION_FLIGHT_TICKS, 0, 1);
			travel *= 0.55 + 0.45 * travel;
			double exitAngle = orbitAngleToward(mouth, portal.getBlockState(),
				Vec3.atCenterOf(destinationPos));
			Vec3 departure = orbitPosition(mouth, portal.getBlockState(), DESTINATION_ORBIT_RADIUS,
				exitAngle, 0.03);
			Vec3 portCenter = Vec3.atCenterOf(destinationPos);
			// Horizontal offset from the port center toward the departure point, scaled to 0.28
			// blocks. The goal lands on the portal's side, 0.34 above center; if departure is
			// straight above the port, the offset stays zero.
			Vec3 approach = departure.subtract(portCenter)
				.multiply(1, 0, 1);
			if (approach.lengthSqr() > 1.0E-6)
				approach = approach.normalize()
					.scale(0.28);
			Vec3 goal = portCenter.add(approach)
				.add(0, 0.34, 0);
			Vec3 direct = goal.subtract(departure);
			// A horizontal perpendicular bends the arc 0.18 blocks sideways, and raising the
			// midpoint by 0.62 makes the curve bulge upward.
			Vec3 side = new Vec3(-direct.z, 0, direct.x);
			if (side.lengthSqr() > 1.0E-6)
				side = side.normalize()
					.scale(0.18);
			Vec3 control = departure.lerp(goal, 0.5)
				.add(0, 0.62, 0)
				.add(side);
			setFlightPosition(entity, quadraticBezier(departure, control, goal, travel));
		}

		if (age < total)
			return;
		QuantumPortBlockEntity port = destinationPort(level, portalPos, destinationPos(entity),
			entity.getBox());
		// If the port is missing, animating or backed up, AGE is set to 71, so the next tick
		// counts back to 72 and tries the hand-off again.
		if (port == null || port.isAnimationInProgress() || port.isBackedUp()) {
			entity.getPersistentData().putInt(AGE, total - 1);
			holdForRecovery(entity, level, portalPos);
			return;
		}
		clearStall(entity);

		port.sendAnticipate();
		port.startQuantumArrival(QuantumPackageData.cleanCopy(entity.getBox()));
		// The entity is removed only if the port reports its animation started; otherwise it stays
		// and retries.
		if (port.isAnimationInProgress())
			entity.discard();
	}

	/**
	 * Refreshes the pair's tickets on every lookup. When the partner is in the same level, the
	 * sending port is excluded so the box cannot route back to its source.
	 */
	@Nullable
	private static Destination findDestination(ServerLevel level, BlockPos sourcePort,
		BlockPos portalPos, ItemStack box) {
		if (!(level.getBlockEntity(portalPos) instanceof QuantumPortalBlockEntity portal)
			|| !portal.isLinked())
			return null;

		ServerLevel remote = level.getServer().getLevel(portal.getPartnerDimension());
		if (remote == null)
			return null;
		keepPairLoaded(portal);
		ensureEndpointLoaded(remote, portal.getPartnerPos());

		return findMatchingPort(remote, portal.getPartnerPos(), box,
			remote == level ? sourcePort : null);
	}

	/**
	 * The port set is copied and sorted by x, then y, then z. Because only a strictly smaller
	 * distance replaces the best, the lowest-coordinate port wins an equal-distance tie, whatever
	 * the registration order. A port qualifies if it is not backed up, has a filter matching the
	 * box address, and its target offset leads to this portal.
	 */
	@Nullable
	private static Destination findMatchingPort(ServerLevel level, BlockPos portalPos, ItemStack box,
		@Nullable BlockPos excluded) {
		Destination best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		List<BlockPos> ports = new ArrayList<>(state(level).ports);
		ports.sort((first, second) -> comparePos(first, second));
		for (BlockPos portPos : ports) {
			if (portPos.equals(excluded))
				continue;
			if (!(level.getBlockEntity(portPos) instanceof QuantumPortBlockEntity port)
				|| port.isBackedUp()
				|| port.getFilterString() == null
				|| !PackageItem.matchAddress(box, port.getFilterString()))
				continue;

			if (!(port.target instanceof QuantumPortalPackagePortTarget target)
				|| !portPos.offset(target.relativePos)
					.equals(portalPos))
				continue;

			double distance = portPos.distSqr(portalPos);
			if (distance >= bestDistance)
				continue;

			bestDistance = distance;
			best = new Destination(level, portPos);
		}
		return best;
	}

	/**
	 * Runs the same acceptance checks as findMatchingPort for one given position.
	 */
	@Nullable
	private static QuantumPortBlockEntity destinationPort(ServerLevel level,
		BlockPos portalPos, BlockPos pos, ItemStack box) {
		if (!(level.getBlockEntity(pos) instanceof QuantumPortBlockEntity port)
			|| port.isBackedUp()
			|| port.getFilterString() == null
			|| !PackageItem.matchAddress(box, port.getFilterString()))
			return null;
		if (!(port.target instanceof QuantumPortalPackagePortTarget target)
			|| !pos.offset(target.relativePos)
				.equals(portalPos))
			return null;
		return port;
	}

	/**
	 * Example: facing north with extension 0 gives center + (0, 0, -0.55). A block without FACING
	 * is treated as facing up.
	 */
	public static Vec3 portalMouth(LevelAccessor level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		Direction facing = state.hasProperty(QuantumPortalBlock.FACING)
			? state.getValue(QuantumPortalBlock.FACING)
			: Direction.UP;
		double extension = level.getBlockEntity(pos) instanceof QuantumPortalBlockEntity portal
			? portal.getExtension(0) * 0.25
			: 0;
		return Vec3.atCenterOf(pos)
			.add(Vec3.atLowerCornerOf(facing.getNormal())
				.scale(0.55 + extension));
	}

	public static Vec3 sourceOrbitEntry(LevelAccessor level, BlockPos portPos, BlockPos portalPos) {
		Vec3 mouth = portalMouth(level, portalPos);
		BlockState state = level.getBlockState(portalPos);
		double angle = orbitAngleToward(mouth, state, Vec3.atCenterOf(portPos));
		return orbitPosition(mouth, state, SOURCE_ORBIT_RADIUS, angle, 0.18);
	}

	private static void placeOnOrbit(PackageEntity entity, Vec3 center, BlockState state,
		double radius, double angle, double forward) {
		setFlightPosition(entity, orbitPosition(center, state, radius, angle, forward));
	}

	/**
	 * Builds a basis in the plane perpendicular to the facing: first is X when the normal is
	 * vertical, otherwise Y, and second is normal × first. Example: for UP, second is (0,0,-1), so
	 * angle π/2 points toward -Z.
	 */
	private static Vec3 orbitPosition(Vec3 center, BlockState state, double radius, double angle,
		double forward) {
		Direction facing = state.hasProperty(QuantumPortalBlock.FACING)
			? state.getValue(QuantumPortalBlock.FACING)
			: Direction.UP;
		Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
		Vec3 first = Math.abs(normal.y) > 0.5 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
		Vec3 second = normal.cross(first)
			.normalize();
		return center.add(first.scale(Math.cos(angle) * radius))
			.add(second.scale(Math.sin(angle) * radius))
			.add(normal.scale(forward));
	}

	/**
	 * Uses the same basis as orbitPosition, so placing a package at the returned angle puts it on
	 * the target's side. Returns 0 when the target lies on the portal axis.
	 */
	private static double orbitAngleToward(Vec3 center, BlockState state, Vec3 target) {
		Direction facing = state.hasProperty(QuantumPortalBlock.FACING)
			? state.getValue(QuantumPortalBlock.FACING)
			: Direction.UP;
		Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
		Vec3 first = Math.abs(normal.y) > 0.5 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
		Vec3 second = normal.cross(first)
			.normalize();
		Vec3 difference = target.subtract(center);
		difference = difference.subtract(normal.scale(difference.dot(normal)));
		if (difference.lengthSqr() < 1.0E-6)
			return 0;
		return Mth.atan2(difference.dot(second), difference.dot(first));
	}

	/**
	 * progress 0 gives start, 1 gives end, and 0.5 gives a quarter of each endpoint plus half the
	 * control point.
	 */
	private static Vec3 quadraticBezier(Vec3 start, Vec3 control, Vec3 end, double progress) {
		double inverse = 1 - progress;
		return start.scale(inverse * inverse)
			.add(control.scale(2 * inverse * progress))
			.add(end.scale(progress * progress));
	}

	/**
	 * Computes 6t⁵ - 15t⁴ + 10t³, which maps 0, 0.5 and 1 to themselves and has zero slope at both
	 * ends.
	 */
	private static double smootherStep(double progress) {
		double clamped = Mth.clamp(progress, 0, 1);
		return clamped * clamped * clamped * (clamped * (clamped * 6 - 15) + 10);
	}

	/**
	 * Yaw turns at most 18 degrees per tick toward the movement. atan2(z,x) - 90 maps +Z motion
	 * (90°) to yaw 0. Pitch is clamped to ±14. Moves below 1e-7 squared leave the heading
	 * unchanged.
	 */
	private static void setFlightPosition(PackageEntity entity, Vec3 position) {
		Vec3 movement = position.subtract(entity.position());
		setPosition(entity, position);
		if (movement.lengthSqr() < 1.0E-7)
			return;
		float targetYaw = (float) (Mth.atan2(movement.z, movement.x) * Mth.RAD_TO_DEG) - 90;
		entity.setYRot(Mth.approachDegrees(entity.getYRot(), targetYaw, 18));
		entity.setYHeadRot(entity.getYRot());
		double horizontal = Math.sqrt(movement.x * movement.x + movement.z * movement.z);
		entity.setXRot((float) Mth.clamp(
			-Mth.atan2(movement.y, horizontal) * Mth.RAD_TO_DEG, -14, 14));
	}

	/**
	 * Zeroing motion and fall distance keeps vanilla physics from adding drift or a fall on top of
	 * the scripted path.
	 */
	private static void setPosition(PackageEntity entity, Vec3 position) {
		entity.setDeltaMovement(Vec3.ZERO);
		entity.setPos(position.x, position.y, position.z);
		entity.fallDistance = 0;
	}

	/**
	 * Prefers the portal that the relevant port's target points at, falling back to the stored
	 * portal if it is still linked. If it switches portals, it rewrites PORTAL, restarts AGE and
	 * repositions the package. An entering package without SOURCE_PORT checks only the stored
	 * portal.
	 */
	@Nullable
	private static BlockPos resolveConnectedPortal(PackageEntity entity, ServerLevel level,
		BlockPos storedPortal, boolean entering) {
		BlockPos portPos;
		if (entering) {
			if (!entity.getPersistentData().contains(SOURCE_PORT))
				return level.getBlockEntity(storedPortal) instanceof QuantumPortalBlockEntity stored
					&& stored.isLinked() ? storedPortal : null;
			portPos = BlockPos.of(entity.getPersistentData().getLong(SOURCE_PORT));
		} else
			portPos = destinationPos(entity);

		BlockPos replacement = null;
		if (level.getBlockEntity(portPos) instanceof QuantumPortBlockEntity port
			&& port.target instanceof QuantumPortalPackagePortTarget target) {
			BlockPos candidate = portPos.offset(target.relativePos);
			if (level.getBlockEntity(candidate) instanceof QuantumPortalBlockEntity portal
				&& portal.isLinked())
				replacement = candidate;
		}
		if (replacement == null && level.getBlockEntity(storedPortal) instanceof QuantumPortalBlockEntity stored
			&& stored.isLinked())
			replacement = storedPortal;
		if (replacement == null || replacement.equals(storedPortal))
			return replacement;

		entity.getPersistentData().putLong(PORTAL, replacement.asLong());
		entity.getPersistentData().putInt(AGE, 0);
		clearStall(entity);
		if (entering) {
			entity.getPersistentData().putDouble(ENTRY_ANGLE,
				orbitAngleToward(portalMouth(level, replacement), level.getBlockState(replacement),
					Vec3.atCenterOf(portPos)));
			setPosition(entity, sourceOrbitEntry(level, portPos, replacement));
		} else
			setPosition(entity, portalMouth(level, replacement));
		if (level.getBlockEntity(replacement) instanceof QuantumPortalBlockEntity portal)
			portal.triggerTransfer();
		return replacement;
	}

	/**
	 * Does not touch AGE. The phase comes from the entity UUID bits mod 4096, so packages parked
	 * at the same portal sit at different angles; for example, 1024 gives π/2.
	 */
	private static void holdForRecovery(PackageEntity entity, ServerLevel level, BlockPos portalPos) {
		int stalled = entity.getPersistentData().getInt(STALLED_AGE) + 1;
		entity.getPersistentData().putInt(STALLED_AGE, stalled);
		long phaseBits = entity.getUUID().getMostSignificantBits()
			^ entity.getUUID().getLeastSignificantBits();
		double phase = (Math.floorMod(phaseBits, 4096) / 4096.0) * Mth.PI * 2;
		double angle = phase + stalled * STASIS_ORBIT_SPEED;
		double forward = 0.10 + Mth.sin(stalled * 0.08f + (float) phase) * 0.035;
		placeOnOrbit(entity, portalMouth(level, portalPos), level.getBlockState(portalPos),
			STASIS_ORBIT_RADIUS, angle, forward);
	}

	private static void clearStall(PackageEntity entity) {
		entity.getPersistentData().remove(STALLED_AGE);
	}

	private static BlockPos destinationPos(PackageEntity entity) {
		return BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
	}

	/**
	 * Orders by x, then y, then z.
	 */
	private static int comparePos(BlockPos first, BlockPos second) {
		int x = Integer.compare(first.getX(), second.getX());
		if (x != 0)
			return x;
		int y = Integer.compare(first.getY(), second.getY());
		return y != 0 ? y : Integer.compare(first.getZ(), second.getZ());
	}

	/**
	 * Returns a snapshot copy, so callers cannot change the registry.
	 */
	public static Set<BlockPos> knownPortals(Level level) {
		return Set.copyOf(state(level).portals);
	}

	public static Set<BlockPos> knownPorts(Level level) {
		return Set.copyOf(state(level).ports);
	}

	/**
	 * Creates an empty state the first time a level is seen.
	 */
	private static NetworkState state(Level level) {
		return NETWORKS.computeIfAbsent(level, ignored -> new NetworkState());
	}

	private record Destination(ServerLevel level, BlockPos portPos) {
	}

	/**
	 * Insertion-ordered sets, so iteration follows registration order.
	 */
	private static final class NetworkState {
		private final Set<BlockPos> portals = new LinkedHashSet<>();
		private final Set<BlockPos> ports = new LinkedHashSet<>();
	}
}

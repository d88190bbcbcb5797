/*
 * Keeps a per-level registry of buoys and ports, links buoys into a cached graph wherever a
 * straight line between them runs over surface water, and moves afloat package entities along
 * shortest routes through that graph. A launch searches from the port's buoy to the buoy of a port
 * whose filter matches the package address, then spawns the entity with the route written into its
 * persistent data. Each tick, tickPackage reads that data back, waits while chunks or ports are
 * not ready, reroutes when the route breaks, steers through laneGuide, and ends in tryDeliver or
 * an orbit around a busy port's buoy. Changing the buoy set bumps a revision that forces the graph
 * to be rebuilt, and the graph is also rebuilt at least every twenty ticks.
 */
package com.lorvavex.create_btb.content.water;

import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.buoy.BuoyBlockEntity;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Builds water-only routes between Buoys and moves afloat packages along them
 * using {@link PackageEntity}'s own item stack.
 */
public final class WaterNetworkManager {
	/**
	 * Maximum 3D distance for an edge between two buoys, the bucket size used while building the
	 * graph, and the search radius when a drifting package looks for its nearest buoy.
	 */
	public static final int CONNECTION_RANGE = 32;
	/**
	 * Horizontal and vertical reach used when a port looks for its buoy in the public nearestBuoy.
	 */
	public static final int PORT_HORIZONTAL_RANGE = 12;
	public static final int PORT_VERTICAL_RANGE = 2;
	/**
	 * Top speed in blocks per tick along a route; at most three quarters of a block per second at
	 * twenty ticks.
	 */
	private static final double PACKAGE_SPEED = 0.045D;
	// Moving packages travel in a lane offset to the right of the straight line
	// between two buoys and merge back to the centre near either end.
	private static final double LANE_OFFSET = 0.84D;
	/**
	 * How far ahead along the segment the steering point sits, so the package aims slightly in
	 * front of itself.
	 */
	private static final double LANE_LOOKAHEAD = 0.75D;
	/**
	 * Length at each end of a segment over which the lane offset fades to zero.
	 */
	private static final double LANE_MERGE_DISTANCE = 1.25D;
	// Packages waiting at a busy port circle its buoy in one of three lanes.
	private static final double ORBIT_BASE_RADIUS = 1.05D;
	/**
	 * Three lanes give radii of 1.05, 1.25 and 1.45 blocks.
	 */
	private static final double ORBIT_LANE_SPACING = 0.20D;
	/**
	 * Radians per tick, so one full orbit takes about 196 ticks.
	 */
	private static final double ORBIT_ANGULAR_SPEED = 0.032D;
	private static final double ORBIT_SPEED = 0.065D;
	/**
	 * Graph cache lifetime in game ticks, even when no buoy was added or removed.
	 */
	private static final int GRAPH_REFRESH_TICKS = 20;

	/**
	 * Keys in the package entity's persistent data: PATH holds packed BlockPos longs, PATH_INDEX
	 * the next point to reach, and the MOTION keys the smoothed velocity carried from tick to
	 * tick.
	 */
	private static final String PATH = "CreateBeyondTheBeltPath";
	private static final String PATH_INDEX = "CreateBeyondTheBeltPathIndex";
	private static final String DESTINATION = "CreateBeyondTheBeltDestination";
	private static final String ORIGIN = "CreateBeyondTheBeltOrigin";
	private static final String RETURNING = "CreateBeyondTheBeltReturning";
	private static final String MOTION_X = "CreateBeyondTheBeltMotionX";
	private static final String MOTION_Y = "CreateBeyondTheBeltMotionY";
	private static final String MOTION_Z = "CreateBeyondTheBeltMotionZ";
	/**
	 * Weak keys let a level's state be collected once the level itself is no longer referenced.
	 */
	private static final Map<Level, NetworkState> NETWORKS = Collections.synchronizedMap(new WeakHashMap<>());

	private WaterNetworkManager() {
	}

	/**
	 * Stores an immutable copy of the position, and bumps the revision only when the set actually
	 * changed, so registering the same buoy twice does not invalidate the graph.
	 */
	public static void registerBuoy(Level level, BlockPos pos) {
		NetworkState network = state(level);
		if (network.buoys.add(pos.immutable()))
			network.revision++;
	}

	public static void unregisterBuoy(Level level, BlockPos pos) {
		NetworkState network = state(level);
		if (network.buoys.remove(pos))
			network.revision++;
	}

	/**
	 * Ports do not bump the revision because the graph contains only buoys; ports are read fresh
	 * on each search in matchingPort.
	 */
	public static void registerPort(Level level, BlockPos pos) {
		state(level).ports.add(pos.immutable());
	}

	public static void unregisterPort(Level level, BlockPos pos) {
		state(level).ports.remove(pos);
	}

	/**
	 * Picks the closest buoy block entity by horizontal distance within 12 blocks and 2 blocks of
	 * height; the +0.001 lets a buoy exactly 12 away count (dx 12, dz 0 gives 144), while dx 12,
	 * dz 1 gives 145 and is rejected. Ties go to the buoy seen last in insertion order, and
	 * surface water is not checked here.
	 */
	public static BlockPos nearestBuoy(Level level, BlockPos portPos) {
		BlockPos nearest = null;
		double best = (PORT_HORIZONTAL_RANGE * PORT_HORIZONTAL_RANGE) + 0.001D;
		for (BlockPos pos : state(level).buoys) {
			if (!(level.getBlockEntity(pos) instanceof BuoyBlockEntity))
				continue;
			int dy = Math.abs(pos.getY() - portPos.getY());
			if (dy > PORT_VERTICAL_RANGE)
				continue;
			double dx = pos.getX() - portPos.getX();
			double dz = pos.getZ() - portPos.getZ();
			double distance = (dx * dx) + (dz * dz);
			if (distance <= best) {
				best = distance;
				nearest = pos;
			}
		}
		return nearest;
	}

	/**
	 * Returns simulate unchanged on a non-server level; otherwise succeeds only when a route to
	 * another matching port exists, and with simulate set stops before spawning anything.
	 */
	public static boolean launch(LevelAccessor accessor, BlockPos portPos, BlockPos originBuoy, ItemStack box,
			boolean simulate) {
		if (!(accessor instanceof ServerLevel level))
			return simulate;
		if (!(level.getBlockEntity(portPos) instanceof PufferportBlockEntity source))
			return false;

		Route route = findRoute(level, source.getBlockPos(), originBuoy, box);
		if (route == null)
			return false;
		if (simulate)
			return true;

		// The spawned package carries its own copy, so the afloat marking never touches the
		// caller's stack.
		ItemStack travellingBox = box.copy();
		WaterPackageData.markAfloat(travellingBox, level.random.nextInt(3));
		Vec3 start = surfacePosition(level, route.points.getFirst());
		PackageEntity entity = PackageEntity.fromItemStack(level, start, travellingBox);
		// Without gravity the entity stays on the surface; tickPackage moves it directly with
		// setPos.
		entity.setNoGravity(true);
		entity.getPersistentData().putLong(ORIGIN, portPos.asLong());
		entity.getPersistentData().putBoolean(RETURNING, false);
		// Passing true makes a three-point route start at index 1, heading for the second buoy; a
		// one-point route keeps index 0, so the package reaches its own buoy at once and tries
		// delivery.
		applyRoute(entity, route, true);
		// If the level refuses the entity, nothing else happens: no effects, and false is
		// returned.
		if (!level.addFreshEntity(entity))
			return false;
		playHandoffEffects(level, start, true);
		return true;
	}

	/**
	 * Runs the same search as launch without spawning, and answers false on any non-server level.
	 */
	public static boolean canRoute(LevelAccessor accessor, BlockPos portPos, BlockPos originBuoy, ItemStack box) {
		if (!(accessor instanceof ServerLevel level))
			return false;
		return level.getBlockEntity(portPos) instanceof PufferportBlockEntity source
				&& findRoute(level, source.getBlockPos(), originBuoy, box) != null;
	}

	/**
	 * Only boxes marked afloat are stilled; other packages keep normal physics.
	 */
	public static void preparePackage(PackageEntity entity) {
		if (!WaterPackageData.isAfloat(entity.getBox()))
			return;
		entity.setNoGravity(true);
		entity.setDeltaMovement(Vec3.ZERO);
		entity.fallDistance = 0;
	}

	/**
	 * Handles packages that have an origin and a destination but no stored path and no afloat
	 * mark: marks them afloat, taking the value from the UUID hash with floorMod so it stays
	 * within 0 to 2 even for negative hashes, then stills them and tries a new route.
	 */
	public static void recoverLegacyReleasedPackage(PackageEntity entity) {
		if (entity.level().isClientSide() || WaterPackageData.isAfloat(entity.getBox()))
			return;
		if (!entity.getPersistentData().contains(ORIGIN)
				|| !entity.getPersistentData().contains(DESTINATION)
				|| entity.getPersistentData().contains(PATH))
			return;
		WaterPackageData.markAfloat(entity.getBox(), Math.floorMod(entity.getUUID().hashCode(), 3));
		holdPackage(entity);
		if (entity.level() instanceof ServerLevel level)
			reroute(entity, level);
	}

	public static void tickPackage(PackageEntity entity) {
		if (!WaterPackageData.isAfloat(entity.getBox()) || entity.level().isClientSide()
				|| !(entity.level() instanceof ServerLevel level))
			return;

		// A missing PATH reads as an empty array, which sends the package straight to rerouting.
		long[] path = entity.getPersistentData().getLongArray(PATH);
		if (path.length == 0) {
			if (!reroute(entity, level))
				holdPackage(entity);
			return;
		}

		// Index equal to path length means every point has been reached and only delivery remains.
		int index = Mth.clamp(entity.getPersistentData().getInt(PATH_INDEX), 0, path.length);
		// Waiting holds the package in place without rerouting, so a route through an unloaded
		// chunk is kept rather than discarded.
		if (isWaitingForLoadedRoute(level, entity, path, index)) {
			holdPackage(entity);
			return;
		}
		// The route counts as lost when the destination no longer fits the stored path, or the
		// next buoy is no longer usable.
		boolean routeLost = !isDestinationValid(level, entity, path)
				|| (index < path.length && !isUsableBuoy(level, BlockPos.of(path[index])));
		if (routeLost) {
			if (!reroute(entity, level)) {
				holdPackage(entity);
				return;
			}
			// Reroute wrote a new path and index, so both are read again.
			path = entity.getPersistentData().getLongArray(PATH);
			index = Mth.clamp(entity.getPersistentData().getInt(PATH_INDEX), 0, path.length);
		}

		// Delivery is retried every tick here, and tryDeliver orbits the buoy while the port is
		// busy.
		if (index >= path.length) {
			tryDeliver(entity);
			return;
		}

		// The target bobs with the tick count, so the arrival check follows the same bobbing
		// point.
		Vec3 centerTarget = waterPosition(level, BlockPos.of(path[index]), entity.tickCount);
		double distance = centerTarget.distanceTo(entity.position());
		// Intermediate buoys count as reached within 1.35 blocks so the package flows past them,
		// while the last buoy needs 0.08 so it docks close before handoff.
		double arrivalRadius = index + 1 < path.length ? 1.35D : 0.08D;
		if (distance < arrivalRadius) {
			entity.getPersistentData().putInt(PATH_INDEX, index + 1);
			if (index + 1 >= path.length)
				tryDeliver(entity);
			return;
		}

		Vec3 target = laneGuide(entity, path, index, centerTarget);
		Vec3 difference = target.subtract(entity.position());
		distance = difference.length();
		// Step length is the smaller of PACKAGE_SPEED and the remaining distance, so the package
		// does not overshoot its steering point.
		Vec3 desiredMotion = difference.scale(Math.min(PACKAGE_SPEED, distance) / distance);
		Vec3 previousMotion = new Vec3(entity.getPersistentData().getDouble(MOTION_X),
				entity.getPersistentData().getDouble(MOTION_Y), entity.getPersistentData().getDouble(MOTION_Z));
		// Blends 86% of the previous motion with 14% of the desired one; for example previous
		// (0.045, 0, 0) and desired (0, 0, 0.045) give (0.0387, 0, 0.0063). Right after a reset
		// the desired motion is used directly.
		Vec3 motion = previousMotion.lengthSqr() < 1.0E-6D ? desiredMotion
				: previousMotion.scale(0.86D).add(desiredMotion.scale(0.14D));
		// Clamping after the blend keeps speed at or below PACKAGE_SPEED.
		if (motion.lengthSqr() > PACKAGE_SPEED * PACKAGE_SPEED)
			motion = motion.normalize().scale(PACKAGE_SPEED);
		entity.getPersistentData().putDouble(MOTION_X, motion.x);
		entity.getPersistentData().putDouble(MOTION_Y, motion.y);
		entity.getPersistentData().putDouble(MOTION_Z, motion.z);
		entity.setPos(entity.position().add(motion));
		// Converts the motion heading to degrees and shifts by 90 to match entity yaw, then turns
		// at most 5 degrees per tick.
		float targetYaw = (float) (Mth.atan2(motion.z, motion.x) * (180.0F / (float) Math.PI)) - 90.0F;
		entity.setYRot(Mth.approachDegrees(entity.getYRot(), targetYaw, 5.0F));
		entity.setYHeadRot(entity.getYRot());
		entity.fallDistance = 0;
	}

	/**
	 * Valid only while the destination is still a pufferport with a buoy target, the path ends at
	 * that port's buoy, and the package is either returning to its own origin port or still
	 * matches the port's filter.
	 */
	private static boolean isDestinationValid(ServerLevel level, PackageEntity entity, long[] path) {
		BlockPos destination = BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
		if (!(level.getBlockEntity(destination) instanceof PufferportBlockEntity port)
				|| !(port.target instanceof BuoyPackagePortTarget waterTarget))
			return false;
		BlockPos attachedBuoy = destination.offset(waterTarget.relativePos);
		if (path.length == 0 || !BlockPos.of(path[path.length - 1]).equals(attachedBuoy))
			return false;
		if (entity.getPersistentData().getBoolean(RETURNING))
			return destination.equals(BlockPos.of(entity.getPersistentData().getLong(ORIGIN)));
		String filter = port.getFilterString();
		return filter != null && PackageItem.matchAddress(entity.getBox(), filter);
	}

	/**
	 * Restarts from the nearest usable buoy within 32 blocks: first tries a forward route to any
	 * matching port other than the origin, and only then a route back to the origin port, flagged
	 * as returning.
	 */
	private static boolean reroute(PackageEntity entity, ServerLevel level) {
		BlockPos currentBuoy = nearestBuoy(level, entity.position());
		if (currentBuoy == null)
			return false;
		BlockPos originPort = BlockPos.of(entity.getPersistentData().getLong(ORIGIN));
		Route alternative = findRoute(level, originPort, currentBuoy, entity.getBox());
		if (alternative != null) {
			entity.getPersistentData().putBoolean(RETURNING, false);
			// Passing false sets index 0, so the package first moves to the buoy it is rerouting
			// from.
			applyRoute(entity, alternative, false);
			return true;
		}
		Route home = findRouteToPort(level, currentBuoy, originPort);
		if (home == null)
			return false;
		entity.getPersistentData().putBoolean(RETURNING, true);
		applyRoute(entity, home, false);
		return true;
	}

	/**
	 * Resets the stored motion so smoothing starts fresh on the new route.
	 */
	private static void applyRoute(PackageEntity entity, Route route, boolean launchedAtFirstPoint) {
		entity.getPersistentData().putLongArray(PATH,
				route.points.stream().mapToLong(BlockPos::asLong).toArray());
		entity.getPersistentData().putInt(PATH_INDEX,
				launchedAtFirstPoint ? Math.min(1, route.points.size() - 1) : 0);
		entity.getPersistentData().putLong(DESTINATION, route.destination.asLong());
		entity.getPersistentData().putDouble(MOTION_X, 0.0D);
		entity.getPersistentData().putDouble(MOTION_Y, 0.0D);
		entity.getPersistentData().putDouble(MOTION_Z, 0.0D);
	}

	/**
	 * Waits when the destination chunk is unloaded, when the destination block is a pufferport
	 * without its block entity or target, or when the next buoy is unloaded or is still a buoy
	 * block but not usable; a next position that is no longer a buoy block returns false so
	 * tickPackage treats the route as lost.
	 */
	private static boolean isWaitingForLoadedRoute(ServerLevel level, PackageEntity entity, long[] path, int index) {
		BlockPos destination = BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
		if (!level.isLoaded(destination))
			return true;
		if (level.getBlockState(destination).is(BeyondTheBeltContent.PUFFERPORT.get())
				&& (!(level.getBlockEntity(destination) instanceof PufferportBlockEntity port)
						|| port.target == null))
			return true;
		if (index >= path.length)
			return false;
		BlockPos nextBuoy = BlockPos.of(path[index]);
		if (!level.isLoaded(nextBuoy))
			return true;
		return level.getBlockState(nextBuoy).is(BeyondTheBeltContent.BUOY.get())
				&& !isUsableBuoy(level, nextBuoy);
	}

	/**
	 * Clears both the entity's velocity and the stored smoothed motion so movement restarts from
	 * rest.
	 */
	private static void holdPackage(PackageEntity entity) {
		entity.setNoGravity(true);
		entity.setDeltaMovement(Vec3.ZERO);
		entity.fallDistance = 0;
		entity.getPersistentData().putDouble(MOTION_X, 0.0D);
		entity.getPersistentData().putDouble(MOTION_Y, 0.0D);
		entity.getPersistentData().putDouble(MOTION_Z, 0.0D);
	}

	/**
	 * Does nothing while the destination is not a buoy-targeted pufferport; a returning package
	 * skips the filter check but still needs acceptsPackages.
	 */
	private static void tryDeliver(PackageEntity entity) {
		BlockPos destination = BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
		if (!(entity.level().getBlockEntity(destination) instanceof PufferportBlockEntity port)
				|| !(port.target instanceof BuoyPackagePortTarget waterTarget))
			return;
		BlockPos destinationBuoy = destination.offset(waterTarget.relativePos);
		String filter = port.getFilterString();
		boolean returning = entity.getPersistentData().getBoolean(RETURNING);
		boolean canReceive = port.acceptsPackages
				&& (returning || (filter != null && PackageItem.matchAddress(entity.getBox(), filter)));
		// A port that refuses, is backed up or is animating keeps the package circling its buoy
		// instead of blocking the lane.
		if (!canReceive || port.isBackedUp() || port.isAnimationInProgress()) {
			if (entity.level() instanceof ServerLevel level)
				orbitBuoy(entity, level, destinationBuoy);
			return;
		}
		// Effects use the entity's position, so they run before discard.
		ItemStack packageStack = WaterPackageData.cleanCopy(entity.getBox());
		port.sendAnticipate();
		port.startAnimation(packageStack, false);
		playHandoffEffects((ServerLevel) entity.level(), entity.position(), false);
		entity.discard();
	}

	/**
	 * Circles a package around the destination buoy while the port cannot take
	 * it yet. Lane and phase are derived from the package's UUID, so each package
	 * keeps a stable position in the orbit.
	 */
	private static void orbitBuoy(PackageEntity entity, ServerLevel level, BlockPos buoy) {
		if (!isUsableBuoy(level, buoy)) {
			holdPackage(entity);
			return;
		}

		// Folding both UUID halves into one hash gives the lane from its low 32 bits modulo 3 and
		// the phase from bits 16 and up modulo 4096; for example 1024 gives a phase of π/2.
		long hash = entity.getUUID().getMostSignificantBits() ^ entity.getUUID().getLeastSignificantBits();
		int lane = Math.floorMod((int) hash, 3);
		double radius = ORBIT_BASE_RADIUS + (lane * ORBIT_LANE_SPACING);
		double phase = Math.floorMod(hash >>> 16, 4096L) / 4096.0D * Mth.TWO_PI;
		double angle = phase + (entity.tickCount * ORBIT_ANGULAR_SPEED);
		Vec3 center = surfacePosition(level, buoy);
		Vec3 target = center.add(Math.cos(angle) * radius, Mth.sin(entity.tickCount * 0.10F + (float) phase) * 0.015,
				Math.sin(angle) * radius);

		Vec3 difference = target.subtract(entity.position());
		double distance = difference.length();
		// Already on target: holding avoids dividing by a near-zero distance below.
		if (distance < 1.0E-5D) {
			holdPackage(entity);
			return;
		}
		Vec3 desiredMotion = difference.scale(Math.min(ORBIT_SPEED, distance) / distance);
		Vec3 previousMotion = new Vec3(entity.getPersistentData().getDouble(MOTION_X),
				entity.getPersistentData().getDouble(MOTION_Y), entity.getPersistentData().getDouble(MOTION_Z));
		// Mixes 68% old with 32% new motion, so orbiting reacts faster than route travel; turning
		// is also allowed up to 7 degrees per tick.
		Vec3 motion = previousMotion.lengthSqr() < 1.0E-6D ? desiredMotion
				: previousMotion.scale(0.68D).add(desiredMotion.scale(0.32D));
		if (motion.lengthSqr() > ORBIT_SPEED * ORBIT_SPEED)
			motion = motion.normalize().scale(ORBIT_SPEED);
		entity.getPersistentData().putDouble(MOTION_X, motion.x);
		entity.getPersistentData().putDouble(MOTION_Y, motion.y);
		entity.getPersistentData().putDouble(MOTION_Z, motion.z);
		entity.setPos(entity.position().add(motion));
		float targetYaw = (float) (Mth.atan2(motion.z, motion.x) * (180.0F / (float) Math.PI)) - 90.0F;
		entity.setYRot(Mth.approachDegrees(entity.getYRot(), targetYaw, 7.0F));
		entity.setYHeadRot(entity.getYRot());
		entity.fallDistance = 0;
	}

	/**
	 * Each buoy the search reaches is tested with matchingPort, so the first buoy popped that has
	 * a matching port ends the search.
	 */
	private static Route findRoute(ServerLevel level, BlockPos sourcePos, BlockPos origin, ItemStack box) {
		return shortestRoute(level, origin, buoy -> matchingPort(level, state(level), sourcePos, buoy, box));
	}

	private static Route findRouteToPort(ServerLevel level, BlockPos origin, BlockPos destinationPort) {
		if (!(level.getBlockEntity(destinationPort) instanceof PufferportBlockEntity port)
				|| !(port.target instanceof BuoyPackagePortTarget waterTarget))
			return null;
		BlockPos destinationBuoy = destinationPort.offset(waterTarget.relativePos);
		return shortestRoute(level, origin, buoy -> buoy.equals(destinationBuoy) ? destinationPort : null);
	}

	/**
	 * Dijkstra search with deterministic ties: the queue orders by cost and then by position,
	 * stale queue entries are skipped through the closed set, and the destination test runs when a
	 * node is popped, so the first match is the cheapest. If the origin itself matches, the route
	 * has one point.
	 */
	private static Route shortestRoute(ServerLevel level, BlockPos origin,
			Function<BlockPos, BlockPos> destinationFinder) {
		if (!isUsableBuoy(level, origin))
			return null;
		NetworkGraph graph = graph(level);
		PriorityQueue<SearchNode> open = new PriorityQueue<>(
				Comparator.comparingDouble(SearchNode::cost).thenComparing(SearchNode::position,
						WaterNetworkManager::comparePos));
		Map<BlockPos, Double> distance = new HashMap<>();
		Map<BlockPos, BlockPos> previous = new HashMap<>();
		Set<BlockPos> closed = new HashSet<>();
		distance.put(origin, 0.0D);
		open.add(new SearchNode(origin, 0.0D));

		BlockPos destinationBuoy = null;
		BlockPos destinationPort = null;
		while (!open.isEmpty()) {
			SearchNode node = open.remove();
			BlockPos current = node.position;
			if (!closed.add(current))
				continue;
			BlockPos matching = destinationFinder.apply(current);
			if (matching != null) {
				destinationBuoy = current;
				destinationPort = matching;
				break;
			}
			for (BlockPos candidate : graph.adjacency.getOrDefault(current, List.of())) {
				if (closed.contains(candidate))
					continue;
				double candidateCost = node.cost + stableEdgeWeight(current, candidate);
				double oldCost = distance.getOrDefault(candidate, Double.POSITIVE_INFINITY);
				// Skips candidates that are clearly more expensive; the 1e-10 tolerance treats
				// float noise as a tie.
				if (candidateCost > oldCost + 1.0E-10D)
					continue;
				// On a tie the predecessor is replaced only by a smaller position, so equal-cost
				// paths resolve the same way every time.
				if (Math.abs(candidateCost - oldCost) <= 1.0E-10D
						&& comparePos(current, previous.getOrDefault(candidate, current)) >= 0)
					continue;
				distance.put(candidate, candidateCost);
				previous.put(candidate, current);
				open.add(new SearchNode(candidate, candidateCost));
			}
		}
		if (destinationBuoy == null)
			return null;

		// The origin has no predecessor, so the walk stops there; reversing puts the list in
		// travel order.
		List<BlockPos> nodes = new ArrayList<>();
		for (BlockPos cursor = destinationBuoy; cursor != null; cursor = previous.get(cursor))
			nodes.add(cursor);
		Collections.reverse(nodes);
		return new Route(nodes, destinationPort);
	}

	private static BlockPos matchingPort(ServerLevel level, NetworkState state, BlockPos sourcePos, BlockPos buoy,
			ItemStack box) {
		// Sorting makes the choice deterministic when several ports share one buoy; the source
		// port, backed-up ports and ports without a matching filter are passed over.
		for (BlockPos portPos : state.ports.stream().sorted(WaterNetworkManager::comparePos).toList()) {
			if (portPos.equals(sourcePos)
					|| !(level.getBlockEntity(portPos) instanceof PufferportBlockEntity port)
					|| port.isBackedUp()
					|| port.getFilterString() == null
					|| !PackageItem.matchAddress(box, port.getFilterString()))
				continue;
			if (port.target instanceof BuoyPackagePortTarget waterTarget
					&& portPos.offset(waterTarget.relativePos).equals(buoy))
				return portPos;
		}
		return null;
	}

	/**
	 * Accepts only the straight line: it samples four points per block, and each sample must find
	 * surface water within two blocks of the height interpolated between the ends. For example,
	 * buoys 10 blocks apart give 40 steps and 41 samples; any dry sample returns null.
	 */
	public static List<BlockPos> findWaterPath(Level level, BlockPos start, BlockPos goal) {
		BlockPos waterStart = surfaceWaterBlock(level, start);
		BlockPos waterGoal = surfaceWaterBlock(level, goal);
		if (waterStart == null || waterGoal == null)
			return null;
		Vec3 from = Vec3.atCenterOf(waterStart);
		Vec3 to = Vec3.atCenterOf(waterGoal);
		// At least one step, so even identical ends check both endpoints.
		int samples = Math.max(1, Mth.ceil(from.distanceTo(to) * 4.0D));
		// Neighbouring samples often land in the same block; the linked set drops repeats while
		// keeping order.
		Set<BlockPos> straightPath = new LinkedHashSet<>();
		for (int sample = 0; sample <= samples; sample++) {
			double progress = sample / (double) samples;
			Vec3 point = from.lerp(to, progress);
			int expectedY = Mth.floor(Mth.lerp(progress, waterStart.getY(), waterGoal.getY()));
			BlockPos water = findSurfaceWater(level, point.x, expectedY, point.z);
			if (water == null)
				return null;
			straightPath.add(water);
		}
		return new ArrayList<>(straightPath);
	}

	private static BlockPos findSurfaceWater(Level level, double x, int expectedY, double z) {
		BlockPos center = BlockPos.containing(x, expectedY, z);
		// Tries the expected height first, then alternates outward up to two blocks.
		for (int offset : new int[] { 0, 1, -1, 2, -2 }) {
			BlockPos candidate = center.offset(0, offset, 0);
			if (isSurfaceWater(level, candidate))
				return candidate;
		}
		return null;
	}

	/**
	 * Measures 3D distance from buoy centres, accepts only usable buoys, and uses strict less-than
	 * so the earlier buoy in insertion order wins ties.
	 */
	private static BlockPos nearestBuoy(Level level, Vec3 position) {
		BlockPos nearest = null;
		double best = CONNECTION_RANGE * CONNECTION_RANGE;
		for (BlockPos buoy : state(level).buoys) {
			if (!isUsableBuoy(level, buoy))
				continue;
			double distance = Vec3.atCenterOf(buoy).distanceToSqr(position);
			if (distance < best) {
				best = distance;
				nearest = buoy;
			}
		}
		return nearest;
	}

	/**
	 * Usable means registered here, still backed by a buoy block entity, and sitting on surface
	 * water at its own block or the one below.
	 */
	private static boolean isUsableBuoy(Level level, BlockPos pos) {
		return state(level).buoys.contains(pos)
				&& level.getBlockEntity(pos) instanceof BuoyBlockEntity
				&& surfaceWaterBlock(level, pos) != null;
	}

	/**
	 * Surface water is water with no water in the block directly above.
	 */
	private static boolean isSurfaceWater(Level level, BlockPos pos) {
		return level.getFluidState(pos).is(FluidTags.WATER) && !level.getFluidState(pos.above()).is(FluidTags.WATER);
	}

	private static BlockPos surfaceWaterBlock(Level level, BlockPos pos) {
		if (isSurfaceWater(level, pos))
			return pos;
		BlockPos below = pos.below();
		return isSurfaceWater(level, below) ? below : null;
	}

	/**
	 * Places the point 0.98 above the bottom of the surface water block; without water it falls
	 * back to the bottom centre of pos.
	 */
	public static Vec3 surfacePosition(Level level, BlockPos pos) {
		BlockPos water = surfaceWaterBlock(level, pos);
		return water == null ? Vec3.atBottomCenterOf(pos)
				: Vec3.atBottomCenterOf(water).add(0, 0.98D, 0);
	}

	/**
	 * Small, fixed sound and particle effects for package handoffs: launch and
	 * arrival.
	 */
	private static void playHandoffEffects(ServerLevel level, Vec3 position, boolean launching) {
		level.playSound(null, position.x, position.y, position.z, SoundEvents.FISHING_BOBBER_SPLASH,
				SoundSource.BLOCKS, 0.55F, launching ? 1.3F : 1.05F);
		level.sendParticles(ParticleTypes.BUBBLE, position.x, position.y + 0.08, position.z,
				launching ? 9 : 6, 0.28, 0.12, 0.28, 0.025D);
		level.sendParticles(ParticleTypes.SPLASH, position.x, position.y + 0.04, position.z,
				launching ? 5 : 3, 0.22, 0.05, 0.22, 0.04D);
	}

	/**
	 * A non-Level accessor cannot be queried for fluids, so water is assumed directly at the
	 * buoy's block.
	 */
	public static Vec3 buoyHandoffPosition(LevelAccessor level, BlockPos buoyPos) {
		return level instanceof Level concrete ? surfacePosition(concrete, buoyPos)
				: Vec3.atBottomCenterOf(buoyPos).add(0, 0.98D, 0);
	}

	private static Vec3 waterPosition(Level level, BlockPos pos, int tick) {
		return surfacePosition(level, pos).add(0, Mth.sin(tick * 0.10F) * 0.015D, 0);
	}

	/**
	 * Steers a moving package along a lane offset to the right of the straight
	 * line between the previous and the next Buoy, blending back to the line's
	 * centre near either end.
	 */
	private static Vec3 laneGuide(PackageEntity entity, long[] path, int index, Vec3 centerTarget) {
		// At index 0 there is no previous buoy to define a lane, so the package heads straight for
		// the centre.
		if (index <= 0)
			return centerTarget;

		Vec3 start = waterPosition(entity.level(), BlockPos.of(path[index - 1]), entity.tickCount);
		double dx = centerTarget.x - start.x;
		double dz = centerTarget.z - start.z;
		double length = Math.sqrt((dx * dx) + (dz * dz));
		// Buoys at the same x and z give no horizontal direction.
		if (length < 1.0E-4D)
			return centerTarget;

		double directionX = dx / length;
		double directionZ = dz / length;
		Vec3 fromStart = entity.position().subtract(start);
		// Projects the package onto the segment and clamps it between the two ends.
		double along = Mth.clamp((fromStart.x * directionX) + (fromStart.z * directionZ), 0.0D, length);
		double guideAlong = Math.min(length, along + LANE_LOOKAHEAD);
		// Distance of the guide point from the nearer end sets the fade, smoothed with a
		// smoothstep curve; on a 10-block segment at along 0 the guide sits at 0.75, blend is 0.6,
		// smoothed to 0.648, giving an offset of about 0.54.
		double endpointDistance = Math.min(guideAlong, length - guideAlong);
		double blend = Mth.clamp(endpointDistance / LANE_MERGE_DISTANCE, 0.0D, 1.0D);
		blend = blend * blend * (3.0D - (2.0D * blend));

		double progress = guideAlong / length;
		Vec3 guide = start.lerp(centerTarget, progress);
		Vec3 right = new Vec3(-directionZ, 0.0D, directionX);
		return guide.add(right.scale(LANE_OFFSET * blend));
	}

	private static NetworkState state(Level level) {
		return NETWORKS.computeIfAbsent(level, ignored -> new NetworkState());
	}

	/**
	 * Returns a copy, so callers cannot change the sets held in
	 * {@link NetworkState}.
	 */
	public static Set<BlockPos> knownBuoys(Level level) {
		return Set.copyOf(state(level).buoys);
	}

	/**
	 * Returns a copy, as knownBuoys does.
	 */
	public static Set<BlockPos> knownPorts(Level level) {
		return Set.copyOf(state(level).ports);
	}

	/** Real, bidirectional graph edges; every connection has a validated water path. */
	public static List<WaterConnection> knownConnections(Level level) {
		// Returns the cached graph's list, built with List.copyOf, so callers cannot modify it.
		return graph(level).connections;
	}

	/**
	 * Reuses the graph only when the buoy set is unchanged and it was built within the last twenty
	 * ticks without the clock going backwards; built at tick 100, it is reused through tick 119
	 * and rebuilt at 120.
	 */
	private static NetworkGraph graph(Level level) {
		NetworkState network = state(level);
		long gameTime = level.getGameTime();
		boolean fresh = network.graph != null
				&& network.graphRevision == network.revision
				&& gameTime >= network.graphBuildTime
				&& gameTime - network.graphBuildTime < GRAPH_REFRESH_TICKS;
		if (fresh)
			return network.graph;

		// Sorted nodes make the build order, and with it edge order, deterministic.
		List<BlockPos> nodes = network.buoys.stream()
				.filter(pos -> isUsableBuoy(level, pos))
				.sorted(WaterNetworkManager::comparePos)
				.toList();
		Map<BlockPos, List<BlockPos>> adjacency = new HashMap<>();
		Map<Long, List<BlockPos>> buckets = new HashMap<>();
		List<WaterConnection> connections = new ArrayList<>();
		for (BlockPos node : nodes) {
			adjacency.put(node, new ArrayList<>());
			// Buoys fall into 32-block buckets; each new node checks only earlier nodes in its own
			// and the eight neighbouring buckets, which covers every pair within range and visits
			// each pair once.
			int bucketX = Math.floorDiv(node.getX(), CONNECTION_RANGE);
			int bucketZ = Math.floorDiv(node.getZ(), CONNECTION_RANGE);
			for (int offsetX = -1; offsetX <= 1; offsetX++) {
				for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
					// ChunkPos.asLong is used only to pack two bucket coordinates into one map
					// key.
					for (BlockPos candidate : buckets.getOrDefault(ChunkPos.asLong(bucketX + offsetX,
							bucketZ + offsetZ), List.of())) {
						// distSqr includes height, so the range check is three-dimensional.
						if (node.distSqr(candidate) > CONNECTION_RANGE * CONNECTION_RANGE)
							continue;
						if (findWaterPath(level, candidate, node) == null)
							continue;
						adjacency.get(node).add(candidate);
						adjacency.get(candidate).add(node);
						connections.add(new WaterConnection(candidate, node));
					}
				}
			}
			// A node joins its bucket after its own checks, so it never links to itself.
			buckets.computeIfAbsent(ChunkPos.asLong(bucketX, bucketZ), ignored -> new ArrayList<>()).add(node);
		}
		// Sorted neighbour lists fix the order in which the search relaxes edges.
		adjacency.values().forEach(list -> list.sort(WaterNetworkManager::comparePos));
		connections.sort(Comparator
				.comparing(WaterConnection::first, WaterNetworkManager::comparePos)
				.thenComparing(WaterConnection::second, WaterNetworkManager::comparePos));
		network.graph = new NetworkGraph(adjacency, List.copyOf(connections));
		network.graphRevision = network.revision;
		network.graphBuildTime = gameTime;
		return network.graph;
	}

	/** One unit per hop plus a tiny stable tie breaker. */
	private static double stableEdgeWeight(BlockPos first, BlockPos second) {
		long a = first.asLong();
		long b = second.asLong();
		long low = Math.min(a, b);
		long high = Math.max(a, b);
		long mixed = low * 0x9E3779B97F4A7C15L;
		mixed ^= Long.rotateLeft(high, 27);
		mixed ^= mixed >>> 33;
		return 1.0D + ((mixed & 0xFFFFL) * 1.0E-9D);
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
	 * first is always the earlier buoy in the sorted build order.
	 */
	public record WaterConnection(BlockPos first, BlockPos second) {
	}

	private record SearchNode(BlockPos position, double cost) {
	}

	/**
	 * The revision counts changes to the buoy set; the MIN_VALUE starting values never match a
	 * real revision or game time.
	 */
	private static final class NetworkState {
		private final Set<BlockPos> buoys = new LinkedHashSet<>();
		private final Set<BlockPos> ports = new LinkedHashSet<>();
		private long revision;
		private long graphRevision = Long.MIN_VALUE;
		private long graphBuildTime = Long.MIN_VALUE;
		private NetworkGraph graph;
	}

	private record NetworkGraph(Map<BlockPos, List<BlockPos>> adjacency, List<WaterConnection> connections) {
	}

	/**
	 * points run from the search's origin buoy to the destination buoy; destination is the port
	 * position.
	 */
	private record Route(List<BlockPos> points, BlockPos destination) {
	}
}

/*
 * Keeps a per-level registry of cell towers and beeports, links towers into a cached graph, and
 * flies airborne package entities from tower to tower toward a beeport whose address filter
 * matches the box. launch finds a shortest route from the origin tower and spawns a gravity-free
 * package whose path, index, destination, origin and smoothed motion live in the entity's
 * persistent data. tickPackage then reads that data every server tick, steers toward the next
 * tower and hands the box to the destination port. Registering or removing a tower bumps a
 * revision that invalidates the cached graph. When the route breaks, reroute picks a new matching
 * port, or else a route home to the origin port; failing both, the package hovers.
 */
package com.lorvavex.create_btb.content.air;

import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.CellTowerPackagePortTarget;
import com.lorvavex.create_btb.content.tower.CellTowerBlockEntity;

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
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public final class AirNetworkManager {
    /**
     * Largest distance between two tower tops that still forms a link. It is also the bucket width
     * in graph(), so any linked pair lies in the same or an adjacent bucket.
     */
    public static final int CONNECTION_RANGE = 48;
    /**
     * A port's tower must be within a horizontal radius of 16 and a vertical difference of 8, as
     * checked in nearestTower(Level, BlockPos).
     */
    public static final int PORT_HORIZONTAL_RANGE = 16;
    public static final int PORT_VERTICAL_RANGE = 8;
    /**
     * Height of the tower model in blocks (1.9375), measured up from the bottom centre of the
     * tower block.
     */
    public static final double TOWER_MODEL_HEIGHT = 31.0 / 16.0;
    public static final double FLIGHT_CLEARANCE = 1.5;

    /**
     * Movement per tick in blocks, used both as the step toward the guide point and as the cap on
     * smoothed motion.
     */
    private static final double PACKAGE_SPEED = 0.12;
    /**
     * Sideways shift of the flight lane from the segment centre line. Its direction flips when
     * travel reverses, so the two directions of a segment keep to separate lanes.
     */
    private static final double LANE_OFFSET = 1.05;
    private static final double LANE_LOOKAHEAD = 1.25;
    private static final double LANE_MERGE_DISTANCE = 2.0;
    /**
     * Height of the mid-segment arc is 4.5% of the segment length, held between these two bounds.
     */
    private static final double MIN_SEGMENT_ARC = 0.55;
    private static final double MAX_SEGMENT_ARC = 2.40;

    /**
     * Keys under which route and motion state are stored in the package entity's persistent data,
     * so the state survives with the entity.
     */
    private static final String PREFIX = "CreateBeyondTheBeltAir";
    private static final String PATH = PREFIX + "Path";
    private static final String PATH_INDEX = PREFIX + "PathIndex";
    private static final String DESTINATION = PREFIX + "Destination";
    private static final String ORIGIN = PREFIX + "Origin";
    private static final String RETURNING = PREFIX + "Returning";
    private static final String MOTION_X = PREFIX + "MotionX";
    private static final String MOTION_Y = PREFIX + "MotionY";
    private static final String MOTION_Z = PREFIX + "MotionZ";

    /**
     * Weak keys let a level's state be dropped once the level is no longer referenced. The
     * synchronized wrapper guards the map itself, not the sets inside each state.
     */
    private static final Map<Level, NetworkState> NETWORKS = Collections.synchronizedMap(new WeakHashMap<>());

    private AirNetworkManager() {
    }

    /**
     * Only an actual change to the tower set bumps the revision, so registering the same tower
     * again does not force a graph rebuild. An immutable copy is stored because a mutable position
     * could change after insertion.
     */
    public static void registerTower(Level level, BlockPos pos) {
        NetworkState network = state(level);
        if (network.towers.add(pos.immutable())) {
            network.revision++;
        }
    }

    public static void unregisterTower(Level level, BlockPos pos) {
        NetworkState network = state(level);
        if (network.towers.remove(pos)) {
            network.revision++;
        }
    }

    /**
     * Ports do not touch the revision: the graph holds only towers, and matchingPort reads the
     * port set fresh on every search.
     */
    public static void registerPort(Level level, BlockPos pos) {
        state(level).ports.add(pos.immutable());
    }

    public static void unregisterPort(Level level, BlockPos pos) {
        state(level).ports.remove(pos);
    }

    /**
     * Finds the tower serving a port. The best value starts just above 16², so a tower exactly 16
     * blocks away horizontally is accepted: dx=16, dz=0 gives 256 ≤ 256.001, while dx=16, dz=1
     * gives 257 and is rejected. With <=, a later tower at equal distance replaces an earlier one.
     */
    public static BlockPos nearestTower(Level level, BlockPos portPos) {
        BlockPos nearest = null;
        double best = PORT_HORIZONTAL_RANGE * PORT_HORIZONTAL_RANGE + 0.001;
        for (BlockPos tower : state(level).towers) {
            if (!isUsableTower(level, tower) || Math.abs(tower.getY() - portPos.getY()) > PORT_VERTICAL_RANGE) {
                continue;
            }
            double dx = tower.getX() - portPos.getX();
            double dz = tower.getZ() - portPos.getZ();
            double distance = dx * dx + dz * dz;
            if (distance <= best) {
                best = distance;
                nearest = tower;
            }
        }
        return nearest;
    }

    /**
     * A non-server level answers with the simulate flag itself, so a client-side simulation
     * reports success and a real client-side launch reports failure. The route search excludes the
     * launching port as a destination.
     */
    public static boolean launch(LevelAccessor level, BlockPos portPos, BlockPos originTower, ItemStack box, boolean simulate) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return simulate;
        }
        if (!(serverLevel.getBlockEntity(portPos) instanceof BeeportBlockEntity port)) {
            return false;
        }
        Route route = findRoute(serverLevel, port.getBlockPos(), originTower, box);
        if (route == null) {
            return false;
        }
        if (simulate) {
            return true;
        }

        // The caller's stack is left untouched. The flying copy is marked airborne so tickPackage
        // and preparePackage recognise it.
        ItemStack travellingBox = box.copy();
        AirPackageData.markAirborne(travellingBox);
        // The spawn point sits between the port and the first route point, which is the origin
        // tower.
        Vec3 start = portHandoffPosition(portPos, route.points().getFirst());
        PackageEntity entity = PackageEntity.fromItemStack(serverLevel, start, travellingBox);
        entity.setNoGravity(true);
        entity.getPersistentData().putLong(ORIGIN, portPos.asLong());
        entity.getPersistentData().putBoolean(RETURNING, false);
        // Path index 0 makes the package fly to the origin tower first. Effects play only after
        // the entity has actually been added.
        applyRoute(entity, route, false);
        if (!serverLevel.addFreshEntity(entity)) {
            return false;
        }
        playHandoffEffects(serverLevel, start, true);
        return true;
    }

    /**
     * Runs the same checks and route search as launch without spawning anything.
     */
    public static boolean canRoute(LevelAccessor level, BlockPos portPos, BlockPos originTower, ItemStack box) {
        return level instanceof ServerLevel serverLevel
                && serverLevel.getBlockEntity(portPos) instanceof BeeportBlockEntity port
                && findRoute(serverLevel, port.getBlockPos(), originTower, box) != null;
    }

    /**
     * Airborne packages get no gravity, no velocity and no fall distance. Their movement comes
     * only from the position updates in tickPackage.
     */
    public static void preparePackage(PackageEntity entity) {
        if (!AirPackageData.isAirborne(entity.getBox())) {
            return;
        }
        entity.setNoGravity(true);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.fallDistance = 0;
    }

    public static void tickPackage(PackageEntity entity) {
        if (!AirPackageData.isAirborne(entity.getBox()) || entity.level().isClientSide()) {
            return;
        }
        if (!(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // A missing path key reads as an empty array, which sends the package straight to
        // rerouting.
        long[] path = entity.getPersistentData().getLongArray(PATH);
        if (path.length == 0) {
            if (!reroute(entity, serverLevel)) {
                hover(entity);
            }
            return;
        }

        // The index may equal path.length, which means every tower has been passed and only
        // delivery remains.
        int index = Mth.clamp(entity.getPersistentData().getInt(PATH_INDEX), 0, path.length);
        // While the destination or the next tower is unloaded or not yet set up, the package waits
        // in place instead of treating the route as lost.
        if (isWaitingForLoadedRoute(serverLevel, entity, path, index)) {
            hover(entity);
            return;
        }

        // The route counts as lost when the destination no longer accepts this package or the next
        // tower is unusable. After a successful reroute, the new path and index are read back.
        boolean routeLost = !isDestinationValid(serverLevel, entity, path)
                || index < path.length && !isUsableTower(serverLevel, BlockPos.of(path[index]));
        if (routeLost) {
            if (!reroute(entity, serverLevel)) {
                hover(entity);
                return;
            }
            path = entity.getPersistentData().getLongArray(PATH);
            index = Mth.clamp(entity.getPersistentData().getInt(PATH_INDEX), 0, path.length);
        }

        if (index >= path.length) {
            tryDeliver(entity);
            return;
        }

        Vec3 centerTarget = flightPosition(BlockPos.of(path[index]));
        double distance = centerTarget.distanceTo(entity.position());
        // Intermediate towers are passed within 1.6 blocks, so the package need not hit their
        // centre. The final tower must be reached within 0.1 before delivery.
        double arrivalRadius = index + 1 < path.length ? 1.6 : 0.1;
        if (distance < arrivalRadius) {
            entity.getPersistentData().putInt(PATH_INDEX, index + 1);
            if (index + 1 >= path.length) {
                tryDeliver(entity);
            }
            return;
        }

        // The package steers toward a point on the offset, arched lane rather than straight at the
        // tower's centre.
        Vec3 target = laneGuide(entity, path, index, centerTarget);
        Vec3 difference = target.subtract(entity.position());
        distance = difference.length();
        // Guards the division on the next line when the package already sits on the guide point.
        if (distance < 1.0e-5) {
            return;
        }

        // The step is the smaller of the speed and the remaining distance, so it never overshoots.
        // For example, a guide point 0.05 away gives a step of exactly 0.05.
        Vec3 desiredMotion = difference.scale(Math.min(PACKAGE_SPEED, distance) / distance);
        Vec3 previousMotion = new Vec3(
                entity.getPersistentData().getDouble(MOTION_X),
                entity.getPersistentData().getDouble(MOTION_Y),
                entity.getPersistentData().getDouble(MOTION_Z));
        // Blends 78% of the stored motion with 22% of the desired motion. A zero stored motion, as
        // after applyRoute or hover, uses the desired motion directly. Example: previous
        // (0.12,0,0) and desired (0,0,0.12) give (0.0936,0,0.0264).
        Vec3 motion = previousMotion.lengthSqr() < 1.0e-6
                ? desiredMotion
                : previousMotion.scale(0.78).add(desiredMotion.scale(0.22));
        // The speed is capped at PACKAGE_SPEED blocks per tick.
        if (motion.lengthSqr() > PACKAGE_SPEED * PACKAGE_SPEED) {
            motion = motion.normalize().scale(PACKAGE_SPEED);
        }
        // Motion is kept in persistent data and applied with setPos, not through delta movement,
        // so the smoothing survives between ticks.
        entity.getPersistentData().putDouble(MOTION_X, motion.x);
        entity.getPersistentData().putDouble(MOTION_Y, motion.y);
        entity.getPersistentData().putDouble(MOTION_Z, motion.z);
        entity.setPos(entity.position().add(motion));
        // atan2(z,x) minus 90 converts the heading into Minecraft yaw. The model turns at most 9
        // degrees per tick toward it.
        float targetYaw = (float) (Mth.atan2(motion.z, motion.x) * Mth.RAD_TO_DEG) - 90.0F;
        entity.setYRot(Mth.approachDegrees(entity.getYRot(), targetYaw, 9.0F));
        entity.setYHeadRot(entity.getYRot());

        double horizontalMotion = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        // Pitch follows the climb angle, held to ±16 degrees and changing at most 3 degrees per
        // tick.
        float targetPitch = (float) Mth.clamp(-Mth.atan2(motion.y, horizontalMotion) * Mth.RAD_TO_DEG, -16.0, 16.0);
        entity.setXRot(Mth.approachDegrees(entity.getXRot(), targetPitch, 3.0F));
        entity.fallDistance = 0;
    }

    /**
     * Clearing the stored motion makes the next movement start fresh instead of blending in an old
     * velocity.
     */
    private static void hover(PackageEntity entity) {
        entity.setNoGravity(true);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.getPersistentData().putDouble(MOTION_X, 0.0);
        entity.getPersistentData().putDouble(MOTION_Y, 0.0);
        entity.getPersistentData().putDouble(MOTION_Z, 0.0);
    }

    /**
     * Returns true when the route cannot be judged yet: the destination is unloaded, a beeport
     * there has no block entity or no target, the next tower is unloaded, or a tower block stands
     * there but is not yet registered with a block entity. A block that is missing entirely
     * returns false and is handled as a lost route.
     */
    private static boolean isWaitingForLoadedRoute(ServerLevel level, PackageEntity entity, long[] path, int index) {
        BlockPos destination = BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
        if (!level.isLoaded(destination)) {
            return true;
        }
        if (level.getBlockState(destination).is(BeyondTheBeltContent.BEEPORT.get())
                && (!(level.getBlockEntity(destination) instanceof BeeportBlockEntity port) || port.target == null)) {
            return true;
        }
        if (index >= path.length) {
            return false;
        }
        BlockPos nextTower = BlockPos.of(path[index]);
        if (!level.isLoaded(nextTower)) {
            return true;
        }
        return level.getBlockState(nextTower).is(BeyondTheBeltContent.CELL_TOWER.get())
                && !isUsableTower(level, nextTower);
    }

    /**
     * Valid only if the destination is a beeport with a cell-tower target, the path is non-empty
     * and ends at that port's tower, and either a returning package is heading to its origin port
     * or an outbound box matches the port's address filter.
     */
    private static boolean isDestinationValid(ServerLevel level, PackageEntity entity, long[] path) {
        BlockPos destination = BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
        return level.getBlockEntity(destination) instanceof BeeportBlockEntity port
                && port.target instanceof CellTowerPackagePortTarget towerTarget
                && (path.length != 0 && BlockPos.of(path[path.length - 1]).equals(destination.offset(towerTarget.relativePos)))
                && (entity.getPersistentData().getBoolean(RETURNING)
                ? destination.equals(BlockPos.of(entity.getPersistentData().getLong(ORIGIN)))
                : port.getFilterString() != null && PackageItem.matchAddress(entity.getBox(), port.getFilterString()));
    }

    /**
     * Starts from the usable tower nearest the package's current position, within
     * CONNECTION_RANGE. It first looks for another matching port, still excluding the origin port,
     * then falls back to the origin port's own tower with RETURNING set. Either new path begins at
     * that nearby tower with index 0.
     */
    private static boolean reroute(PackageEntity entity, ServerLevel level) {
        BlockPos currentTower = nearestTower(level, entity.position());
        if (currentTower == null) {
            return false;
        }
        BlockPos originPort = BlockPos.of(entity.getPersistentData().getLong(ORIGIN));
        Route alternative = findRoute(level, originPort, currentTower, entity.getBox());
        if (alternative != null) {
            entity.getPersistentData().putBoolean(RETURNING, false);
            applyRoute(entity, alternative, false);
            return true;
        }
        Route home = findRouteToPort(level, currentTower, originPort);
        if (home == null) {
            return false;
        }
        entity.getPersistentData().putBoolean(RETURNING, true);
        applyRoute(entity, home, false);
        return true;
    }

    /**
     * Stores the route as packed longs. With the flag set, the index starts at 1 to skip the first
     * point, or at 0 for a one-point route. Stored motion is reset so no stale velocity carries
     * over.
     */
    private static void applyRoute(PackageEntity entity, Route route, boolean launchedAtFirstPoint) {
        entity.getPersistentData().putLongArray(PATH, route.points().stream().mapToLong(BlockPos::asLong).toArray());
        entity.getPersistentData().putInt(PATH_INDEX, launchedAtFirstPoint ? Math.min(1, route.points().size() - 1) : 0);
        entity.getPersistentData().putLong(DESTINATION, route.destination().asLong());
        entity.getPersistentData().putDouble(MOTION_X, 0.0);
        entity.getPersistentData().putDouble(MOTION_Y, 0.0);
        entity.getPersistentData().putDouble(MOTION_Z, 0.0);
    }

    /**
     * Waits without hovering while the port is animating or its block entity is absent. A
     * backed-up port makes an outbound package try another port; a returning package, or a failed
     * reroute, hovers.
     */
    private static void tryDeliver(PackageEntity entity) {
        BlockPos destination = BlockPos.of(entity.getPersistentData().getLong(DESTINATION));
        if (!(entity.level().getBlockEntity(destination) instanceof BeeportBlockEntity port) || port.isAnimationInProgress()) {
            return;
        }
        if (port.isBackedUp()) {
            if (!entity.getPersistentData().getBoolean(RETURNING) && entity.level() instanceof ServerLevel level && reroute(entity, level)) {
                return;
            }
            hover(entity);
            return;
        }
        // The port receives a copy from AirPackageData.cleanCopy, and the flying entity is
        // removed. The ServerLevel cast holds because tickPackage reaches here only after its
        // server-level check.
        ItemStack packageStack = AirPackageData.cleanCopy(entity.getBox());
        port.sendAnticipate();
        port.startAnimation(packageStack, false);
        playHandoffEffects((ServerLevel) entity.level(), entity.position(), false);
        entity.discard();
    }

    /**
     * Route to the nearest tower, by path length, that has a port other than the source accepting
     * this box.
     */
    private static Route findRoute(ServerLevel level, BlockPos sourcePort, BlockPos origin, ItemStack box) {
        return shortestRoute(level, origin, tower -> matchingPort(level, sourcePort, tower, box));
    }

    /**
     * The goal is the tower that the port's target points to. Without that port or a tower target,
     * no route is returned.
     */
    private static Route findRouteToPort(ServerLevel level, BlockPos origin, BlockPos destinationPort) {
        if (!(level.getBlockEntity(destinationPort) instanceof BeeportBlockEntity port)
                || !(port.target instanceof CellTowerPackagePortTarget towerTarget)) {
            return null;
        }
        BlockPos goal = destinationPort.offset(towerTarget.relativePos);
        return shortestRoute(level, origin, tower -> tower.equals(goal) ? destinationPort : null);
    }

    /**
     * Dijkstra search over the cached graph, with edge cost equal to the straight distance between
     * tower tops. Stale queue entries are skipped through the closed set. Ties on cost fall back
     * to position order, and each neighbour list is sorted, so the same network always yields the
     * same route. The origin is tested first, so a one-point route is possible.
     */
    private static Route shortestRoute(ServerLevel level, BlockPos origin, Function<BlockPos, BlockPos> destinationFinder) {
        if (!isUsableTower(level, origin)) {
            return null;
        }
        NetworkGraph graph = graph(level);
        PriorityQueue<SearchNode> open = new PriorityQueue<>(Comparator
                .comparingDouble(SearchNode::cost)
                .thenComparing(SearchNode::position, AirNetworkManager::comparePos));
        Map<BlockPos, Double> distance = new HashMap<>();
        Map<BlockPos, BlockPos> previous = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        distance.put(origin, 0.0);
        open.add(new SearchNode(origin, 0.0));

        BlockPos destinationTower = null;
        BlockPos destinationPort = null;
        while (!open.isEmpty()) {
            SearchNode node = open.remove();
            BlockPos current = node.position();
            if (!closed.add(current)) {
                continue;
            }
            BlockPos matching = destinationFinder.apply(current);
            if (matching != null) {
                destinationTower = current;
                destinationPort = matching;
                break;
            }
            for (BlockPos candidate : graph.adjacency.getOrDefault(current, List.of())) {
                if (closed.contains(candidate)) {
                    continue;
                }
                double candidateCost = node.cost() + towerTop(current).distanceTo(towerTop(candidate));
                // Only a strictly cheaper cost replaces a recorded distance, so among equal-cost
                // routes the first one found is kept.
                if (candidateCost >= distance.getOrDefault(candidate, Double.POSITIVE_INFINITY)) {
                    continue;
                }
                distance.put(candidate, candidateCost);
                previous.put(candidate, current);
                open.add(new SearchNode(candidate, candidateCost));
            }
        }

        if (destinationTower == null) {
            return null;
        }
        List<BlockPos> points = new ArrayList<>();
        // Walks predecessors back from the goal; the origin has no predecessor, which ends the
        // loop. The list is then reversed to run from origin to destination.
        for (BlockPos cursor = destinationTower; cursor != null; cursor = previous.get(cursor)) {
            points.add(cursor);
        }
        Collections.reverse(points);
        return new Route(points, destinationPort);
    }

    /**
     * Ports are scanned in position order, so when several matching ports share one tower, the
     * lowest position wins. Backed-up ports, ports without a filter and ports whose filter rejects
     * the box are skipped.
     */
    private static BlockPos matchingPort(ServerLevel level, BlockPos sourcePos, BlockPos tower, ItemStack box) {
        for (BlockPos portPos : state(level).ports.stream().sorted(AirNetworkManager::comparePos).toList()) {
            if (portPos.equals(sourcePos) || !(level.getBlockEntity(portPos) instanceof BeeportBlockEntity port)) {
                continue;
            }
            if (port.isBackedUp() || port.getFilterString() == null || !PackageItem.matchAddress(box, port.getFilterString())) {
                continue;
            }
            if (port.target instanceof CellTowerPackagePortTarget towerTarget && portPos.offset(towerTarget.relativePos).equals(tower)) {
                return portPos;
            }
        }
        return null;
    }

    /**
     * Example: tops 40 blocks apart horizontally and 30 vertically are 50 apart; 2500 exceeds 48²
     * = 2304, so the towers do not connect.
     */
    public static boolean canConnect(Level level, BlockPos first, BlockPos second) {
        if (first.equals(second) || !isUsableTower(level, first) || !isUsableTower(level, second)) {
            return false;
        }
        return towerTop(first).distanceToSqr(towerTop(second)) <= CONNECTION_RANGE * CONNECTION_RANGE;
    }

    /**
     * Uses strict <, so the first tower found at the best distance wins, and a tower exactly 48
     * blocks away is not chosen.
     */
    private static BlockPos nearestTower(Level level, Vec3 position) {
        BlockPos nearest = null;
        double best = CONNECTION_RANGE * CONNECTION_RANGE;
        for (BlockPos tower : state(level).towers) {
            if (!isUsableTower(level, tower)) {
                continue;
            }
            double distance = towerTop(tower).distanceToSqr(position);
            if (distance < best) {
                best = distance;
                nearest = tower;
            }
        }
        return nearest;
    }

    /**
     * A tower must be registered and still have its block entity; a registered position whose
     * block entity is gone is ignored.
     */
    private static boolean isUsableTower(Level level, BlockPos pos) {
        return state(level).towers.contains(pos) && level.getBlockEntity(pos) instanceof CellTowerBlockEntity;
    }

    /**
     * Example: position (10,64,-3) gives (10.5, 65.9375, -2.5); flightPosition adds 1.5 to reach
     * 67.4375.
     */
    public static Vec3 towerTop(BlockPos pos) {
        return Vec3.atBottomCenterOf(pos).add(0.0, TOWER_MODEL_HEIGHT, 0.0);
    }

    public static Vec3 flightPosition(BlockPos pos) {
        return towerTop(pos).add(0.0, FLIGHT_CLEARANCE, 0.0);
    }

    /**
     * Launching plays the exit sound at pitch 1.2 with 5 honey particles. Arriving plays the enter
     * sound at pitch 0.95 with 3 particles.
     */
    private static void playHandoffEffects(ServerLevel level, Vec3 position, boolean launching) {
        level.playSound(null, position.x, position.y, position.z,
                launching ? SoundEvents.BEEHIVE_EXIT : SoundEvents.BEEHIVE_ENTER,
                SoundSource.BLOCKS, 0.55F, launching ? 1.2F : 0.95F);
        level.sendParticles(ParticleTypes.FALLING_HONEY, position.x, position.y + 0.2, position.z,
                launching ? 5 : 3, 0.24, 0.16, 0.24, 0.015);
        level.sendParticles(ParticleTypes.CLOUD, position.x, position.y + 0.15, position.z,
                3, 0.18, 0.08, 0.18, 0.018);
    }

    /**
     * Moves from 0.2 above the port centre up to 1.65 blocks toward the tower's flight point.
     * Example: a flight point 5 blocks straight above gives a point 1.65 above the port point. If
     * the two points coincide, the port point is returned to avoid normalising a zero vector.
     */
    public static Vec3 portHandoffPosition(BlockPos portPos, BlockPos towerPos) {
        Vec3 port = Vec3.atCenterOf(portPos).add(0.0, 0.2, 0.0);
        Vec3 tower = flightPosition(towerPos);
        Vec3 difference = tower.subtract(port);
        double reach = Math.min(1.65, difference.length());
        return difference.lengthSqr() < 1.0e-6 ? port : port.add(difference.normalize().scale(reach));
    }

    /**
     * Projects the package horizontally onto the segment from the previous tower and aims 1.25
     * further along. The lane offset fades in and out over 2 blocks from each end with a
     * smoothstep. Example: length 10 and along 3 give guideAlong 4.25, blend 1, a full 1.05 offset
     * and an arc of about 0.53. At along 9, guideAlong is 10, blend and arc are 0, and the guide
     * merges onto the tower centre.
     */
    private static Vec3 laneGuide(PackageEntity entity, long[] path, int index, Vec3 centerTarget) {
        if (index <= 0) {
            return centerTarget;
        }

        Vec3 start = flightPosition(BlockPos.of(path[index - 1]));
        double dx = centerTarget.x - start.x;
        double dz = centerTarget.z - start.z;
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0e-4) {
            return centerTarget;
        }

        double directionX = dx / length;
        double directionZ = dz / length;
        Vec3 fromStart = entity.position().subtract(start);
        double along = Mth.clamp(fromStart.x * directionX + fromStart.z * directionZ, 0.0, length);
        double guideAlong = Math.min(length, along + LANE_LOOKAHEAD);
        double endpointDistance = Math.min(guideAlong, length - guideAlong);
        double blend = Mth.clamp(endpointDistance / LANE_MERGE_DISTANCE, 0.0, 1.0);
        blend = blend * blend * (3.0 - 2.0 * blend);

        double progress = guideAlong / length;
        Vec3 guide = start.lerp(centerTarget, progress);
        double arcHeight = Mth.clamp(length * 0.045, MIN_SEGMENT_ARC, MAX_SEGMENT_ARC);
        guide = guide.add(0.0, Math.sin(progress * Math.PI) * arcHeight, 0.0);
        return guide.add(new Vec3(-directionZ, 0.0, directionX).scale(LANE_OFFSET * blend));
    }

    /**
     * Returns copies, so callers cannot change the registry through them.
     */
    public static Set<BlockPos> knownTowers(Level level) {
        return Set.copyOf(state(level).towers);
    }

    public static Set<BlockPos> knownPorts(Level level) {
        return Set.copyOf(state(level).ports);
    }

    public static List<AirConnection> knownConnections(Level level) {
        return graph(level).connections();
    }

    /**
     * The graph is rebuilt only when the tower revision has moved since the last build. Usability
     * is checked at build time.
     */
    private static NetworkGraph graph(Level level) {
        NetworkState network = state(level);
        if (network.graph != null && network.graphRevision == network.revision) {
            return network.graph;
        }

        List<BlockPos> nodes = network.towers.stream()
                .filter(pos -> isUsableTower(level, pos))
                .sorted(AirNetworkManager::comparePos)
                .toList();
        Map<BlockPos, List<BlockPos>> adjacency = new HashMap<>();
        Map<Long, List<BlockPos>> buckets = new HashMap<>();
        List<AirConnection> connections = new ArrayList<>();
        // Nodes are visited in sorted order and compared only with earlier nodes already in the
        // 3×3 neighbouring buckets. Each pair is therefore tested once and each link is recorded
        // once, with the earlier node first. ChunkPos.asLong is used only to pack the two bucket
        // indices into one key.
        for (BlockPos node : nodes) {
            adjacency.put(node, new ArrayList<>());
            int bucketX = Math.floorDiv(node.getX(), CONNECTION_RANGE);
            int bucketZ = Math.floorDiv(node.getZ(), CONNECTION_RANGE);
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    for (BlockPos candidate : buckets.getOrDefault(ChunkPos.asLong(bucketX + x, bucketZ + z), List.of())) {
                        if (!canConnect(level, candidate, node)) {
                            continue;
                        }
                        adjacency.get(node).add(candidate);
                        adjacency.get(candidate).add(node);
                        connections.add(new AirConnection(candidate, node));
                    }
                }
            }
            buckets.computeIfAbsent(ChunkPos.asLong(bucketX, bucketZ), ignored -> new ArrayList<>()).add(node);
        }

        // Sorted neighbour lists make the search order independent of insertion order.
        adjacency.values().forEach(neighbours -> neighbours.sort(AirNetworkManager::comparePos));
        connections.sort(Comparator.comparing(AirConnection::first, AirNetworkManager::comparePos)
                .thenComparing(AirConnection::second, AirNetworkManager::comparePos));
        network.graph = new NetworkGraph(adjacency, List.copyOf(connections));
        network.graphRevision = network.revision;
        return network.graph;
    }

    /**
     * Orders positions by x, then y, then z.
     */
    private static int comparePos(BlockPos first, BlockPos second) {
        int x = Integer.compare(first.getX(), second.getX());
        if (x != 0) {
            return x;
        }
        int y = Integer.compare(first.getY(), second.getY());
        return y != 0 ? y : Integer.compare(first.getZ(), second.getZ());
    }

    /**
     * Creates an empty state the first time a level is used.
     */
    private static NetworkState state(Level level) {
        return NETWORKS.computeIfAbsent(level, ignored -> new NetworkState());
    }

    /**
     * One link between two towers; first sorts before second by position.
     */
    public record AirConnection(BlockPos first, BlockPos second) {
    }

    /**
     * Cost is the path length from the search origin to this tower.
     */
    private record SearchNode(BlockPos position, double cost) {
    }

    /**
     * Points run from the origin tower to the destination tower; destination is the port that
     * receives the package.
     */
    private record Route(List<BlockPos> points, BlockPos destination) {
    }

    private record NetworkGraph(Map<BlockPos, List<BlockPos>> adjacency, List<AirConnection> connections) {
    }

    /**
     * Per-level registry. graphRevision starts at Long.MIN_VALUE so it cannot equal the starting
     * revision, and together with the null graph this forces a build on first use.
     */
    private static final class NetworkState {
        private final Set<BlockPos> towers = new LinkedHashSet<>();
        private final Set<BlockPos> ports = new LinkedHashSet<>();
        private long revision;
        private long graphRevision = Long.MIN_VALUE;
        private NetworkGraph graph;
    }
}

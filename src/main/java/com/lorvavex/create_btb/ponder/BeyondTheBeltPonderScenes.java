/*
 * Builds Ponder tutorial scenes for four package transports: paired quantum portals, Fluid
 * Packagers linked by Beeports, drone flights along Cell Towers, and lifebuoy routes across a
 * water basin. Each public scene method clears a ten-wide volume and lays an andesite-casing
 * floor. It then places blocks and writes block-entity fields directly instead of running real
 * logistics. Finally it spawns package entities and drives them along precomputed Vec3 paths with
 * the two ticking instruction classes. Idle waits are sized to match those instruction durations,
 * so each entity is discarded and the receiving port animated on the tick its motion ends. The
 * private helpers build addressed boxes, mark copies for each transport and compute orbit, Bezier
 * and eased paths.
 */
package com.lorvavex.create_btb.ponder;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetType;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;
import com.lorvavex.create_btb.content.BeyondTheBeltContent;
import com.lorvavex.create_btb.content.air.AirNetworkManager;
import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.fluid.FluidContainerItem;
import com.lorvavex.create_btb.content.fluid.FluidPackagerBlockEntity;
import com.lorvavex.create_btb.content.port.BeeportBlockEntity;
import com.lorvavex.create_btb.content.port.BuoyPackagePortTarget;
import com.lorvavex.create_btb.content.port.CellTowerPackagePortTarget;
import com.lorvavex.create_btb.content.port.PufferportBlockEntity;
import com.lorvavex.create_btb.content.port.QuantumPortBlockEntity;
import com.lorvavex.create_btb.content.quantum.QuantumPackageData;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlock;
import com.lorvavex.create_btb.content.quantum.QuantumPortalBlockEntity;
import com.lorvavex.create_btb.content.quantum.QuantumPortalPackagePortTarget;
import com.lorvavex.create_btb.content.tower.CellTowerBlock;
import com.lorvavex.create_btb.content.water.WaterPackageData;

import java.util.UUID;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Holds only static scene builders and helpers; the private constructor at the bottom keeps it
 * from being instantiated.
 */
public final class BeyondTheBeltPonderScenes {
    /**
     * Y level of the water layer in the water scene; the basin floor sits one below it, and buoys
     * and ports one above it at y 3.
     */
    private static final int WATER_Y = 2;
    /**
     * Largest sideways shift, in blocks, applied halfway along each segment of a water route. It
     * tapers to zero at every buoy, so two packages crossing in opposite directions are 1.36
     * blocks apart at mid-segment.
     */
    private static final double PONDER_LANE_OFFSET = 0.68;

    /**
     * Shows a portal pair being bound, then a package spiralling into one portal, spiralling out
     * of the other and flying to the second Quantum Port. The binding is done by calling setPair
     * on both ends. The transfer appears only through triggerTransfer, port animations and two
     * entities moved by MoveTimedPackageInstruction, with no real routing.
     */
    public static void quantumTransport(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("quantum_transport", "Transporting packages across dimensions");
        scene.configureBasePlate(0, 0, 10);
        scene.scaleSceneView(.68f);
        scene.setSceneOffsetY(-1);

        Selection volume = util.select().fromTo(0, 0, 0, 9, 5, 9);
        Selection base = util.select().layer(0);
        // The full 10x6x10 volume is set to air before the floor is laid, so the only blocks
        // visible later are the ones this method places.
        scene.world().setBlocks(volume, Blocks.AIR.defaultBlockState(), false);
        scene.world().setBlocks(base, AllBlocks.ANDESITE_CASING.getDefaultState(), false);
        scene.world().showSection(base, Direction.UP);
        scene.idle(12);

        // All four blocks lie on row z 4: a port, a portal two blocks east, a two-block gap, a
        // portal, then a port two blocks further east. Each port's target offset below is
        // therefore plus or minus two on x.
        BlockPos sourcePort = util.grid().at(1, 1, 4);
        BlockPos sourcePortal = util.grid().at(3, 1, 4);
        BlockPos destinationPortal = util.grid().at(6, 1, 4);
        BlockPos destinationPort = util.grid().at(8, 1, 4);
        scene.world().setBlock(sourcePort,
                BeyondTheBeltContent.QUANTUM_PORT.get().defaultBlockState(), false);
        scene.world().setBlock(sourcePortal,
                BeyondTheBeltContent.QUANTUM_PORTAL.get().defaultBlockState()
                        .setValue(QuantumPortalBlock.FACING, Direction.UP), false);
        scene.world().setBlock(destinationPortal,
                BeyondTheBeltContent.QUANTUM_PORTAL.get().defaultBlockState()
                        .setValue(QuantumPortalBlock.FACING, Direction.UP), false);
        scene.world().setBlock(destinationPort,
                BeyondTheBeltContent.QUANTUM_PORT.get().defaultBlockState(), false);
        scene.world().showSection(util.select().fromTo(sourcePort, sourcePortal), Direction.DOWN);
        scene.world().showSection(util.select().fromTo(destinationPortal, destinationPort), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showControls(util.vector().topOf(sourcePortal), Pointing.DOWN, 60)
                .rightClick()
                .withItem(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get().getDefaultInstance());
        scene.overlay().showText(80)
                .text("Right-click a Portal with another Portal item to bind it")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().centerOf(sourcePortal));
        scene.idle(85);
        scene.overlay().showControls(util.vector().topOf(destinationPortal), Pointing.DOWN, 60)
                .rightClick()
                .withItem(BeyondTheBeltContent.QUANTUM_PORTAL_ITEM.get().getDefaultInstance());
        scene.overlay().showText(90)
                .text("Place the tuned item in any dimension to complete the pair")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().centerOf(destinationPortal));
        scene.idle(95);

        // One fixed id goes to both portals; calling setPair on each end with this id and the
        // other end's position is what pairs them in the scene.
        UUID pair = UUID.fromString("9f32d84a-ae94-4e55-a50f-1d43105ed71b");
        // Both ends are registered in the overworld with each other's position, so the link runs
        // in both directions.
        scene.world().modifyBlockEntity(sourcePortal, QuantumPortalBlockEntity.class,
                be -> be.setPair(pair, Level.OVERWORLD, destinationPortal));
        scene.world().modifyBlockEntity(destinationPortal, QuantumPortalBlockEntity.class,
                be -> be.setPair(pair, Level.OVERWORLD, sourcePortal));
        // The two ports face opposite ways (yaw -90 and 90) and get different address filters. The
        // package below is addressed to "Moon Base", the destination's filter. Each target is the
        // portal's offset from its port, (2,0,0) for the source and (-2,0,0) for the destination.
        scene.world().modifyBlockEntity(sourcePort, QuantumPortBlockEntity.class, be -> {
            be.passiveYaw = -90;
            be.addressFilter = "Origin";
            be.target = new QuantumPortalPackagePortTarget(sourcePortal.subtract(sourcePort));
        });
        scene.world().modifyBlockEntity(destinationPort, QuantumPortBlockEntity.class, be -> {
            be.passiveYaw = 90;
            be.addressFilter = "Moon Base";
            be.target = new QuantumPortalPackagePortTarget(
                    destinationPortal.subtract(destinationPort));
        });
        scene.effects().indicateSuccess(sourcePortal);
        scene.effects().indicateSuccess(destinationPortal);
        scene.overlay().showText(80)
                .text("A complete pair activates both Portals and keeps their endpoints loaded")
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(sourcePortal));
        scene.idle(85);

        // Every use below passes box.copy(), so the entity helpers and port animations never share
        // or alter this one stack.
        ItemStack box = addressedPackage("Moon Base");
        // The release animation and triggerTransfer start together; the package entity appears
        // seven ticks later, after the idle below.
        scene.world().modifyBlockEntity(sourcePort, QuantumPortBlockEntity.class,
                be -> be.startAnimation(box.copy(), true));
        scene.world().modifyBlockEntity(sourcePortal, QuantumPortalBlockEntity.class,
                QuantumPortalBlockEntity::triggerTransfer);
        // For facing UP, the mouth of the portal at (3,1,4) is (3.5, 2.3, 4.5). The spiral starts
        // on the side facing the source port.
        Vec3 sourceMouth = ponderPortalMouth(sourcePortal, Direction.UP);
        Vec3[] inward = quantumSourcePath(sourceMouth, Direction.UP,
                util.vector().centerOf(sourcePort));
        // The caption points at inward[32], the middle sample of the 65-point spiral.
        scene.overlay().showText(65)
                .text("The Allay releases the drone directly into the Portal's shrinking orbit")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(inward[inward.length / 2]);
        scene.idle(7);
        ElementLink<EntityElement> entering = createQuantumPackage(scene, inward[0], box);
        // The spiral has 65 samples over 64 ticks, so the entity moves to a new sample each tick.
        // The 64-tick idle that follows lets it reach the centre before it is discarded.
        moveTimedPackage(builder, entering, inward, 64);
        scene.idle(64);
        scene.world().modifyEntity(entering, Entity::discard);

        // The destination portal fires only after the entering package has been discarded, so a
        // single package entity is visible across the hand-over.
        scene.world().modifyBlockEntity(destinationPortal, QuantumPortalBlockEntity.class,
                QuantumPortalBlockEntity::triggerTransfer);
        Vec3 destinationMouth = ponderPortalMouth(destinationPortal, Direction.UP);
        Vec3[] arrival = quantumDestinationPath(destinationMouth, Direction.UP,
                util.vector().centerOf(destinationPort));
        // The exiting entity is spawned at the mouth, which is also arrival[0], so its first
        // movement tick starts without a jump.
        ElementLink<EntityElement> exiting = createQuantumPackage(scene, destinationMouth, box);
        moveTimedPackage(builder, exiting, arrival, 72);
        scene.overlay().showText(75)
                .text("The same Package exits the paired Portal and flies straight to its Quantum Port")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(destinationMouth);
        // These 64 idle ticks plus the 8 after anticipate add up to the 72-tick arrival movement.
        // The entity is therefore discarded as its path ends, and the port's receive animation
        // takes over.
        scene.idle(64);
        scene.world().modifyBlockEntity(destinationPort, QuantumPortBlockEntity.class,
                FrogportBlockEntity::anticipate);
        scene.idle(8);
        scene.world().modifyEntity(exiting, Entity::discard);
        scene.world().modifyBlockEntity(destinationPort, QuantumPortBlockEntity.class,
                be -> be.startAnimation(box.copy(), false));
        scene.effects().indicateSuccess(destinationPort);
        scene.idle(75);
        scene.markAsFinished();
    }

    /**
     * Shows 2000 mB of water going from a tank through a Fluid Packager, across a Beeport drone
     * flight, into a second packager and out to another tank. Fluid moves through direct drain and
     * fill calls on the tanks, not through real pipe flow. The Beeports get PonderBeeportTarget so
     * each aims straight at the other.
     */
    public static void fluidPackaging(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("fluid_packaging", "Packaging fluids for Create logistics");
        scene.configureBasePlate(0, 0, 10);
        scene.scaleSceneView(.72f);
        scene.setSceneOffsetY(-1);

        Selection volume = util.select().fromTo(0, 0, 0, 9, 4, 9);
        Selection base = util.select().layer(0);
        scene.world().setBlocks(volume, Blocks.AIR.defaultBlockState(), false);
        scene.world().setBlocks(base, AllBlocks.ANDESITE_CASING.getDefaultState(), false);
        scene.world().showSection(base, Direction.UP);
        scene.idle(12);

        // Layout on row z 4, from west to east: tank, pipe, packager with a Beeport on top, an
        // empty gap at x 4 to 6, packager with a Beeport, pipe, tank.
        BlockPos inputTank = util.grid().at(1, 1, 4);
        BlockPos inputPipe = util.grid().at(2, 1, 4);
        BlockPos source = util.grid().at(3, 1, 4);
        BlockPos sourcePort = source.above();
        BlockPos destination = util.grid().at(7, 1, 4);
        BlockPos destinationPort = destination.above();
        BlockPos outputPipe = util.grid().at(8, 1, 4);
        BlockPos outputTank = util.grid().at(9, 1, 4);
        // The two packagers face east and west, toward each other across the gap.
        BlockState sourceState = BeyondTheBeltContent.FLUID_PACKAGER.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.EAST);
        BlockState destinationState = BeyondTheBeltContent.FLUID_PACKAGER.get().defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.WEST);
        // Only the east and west sides are connected, so each pipe is a straight run between its
        // tank and its packager.
        BlockState pipeState = AllBlocks.FLUID_PIPE.getDefaultState()
                .setValue(BlockStateProperties.EAST, true)
                .setValue(BlockStateProperties.WEST, true)
                .setValue(BlockStateProperties.NORTH, false)
                .setValue(BlockStateProperties.SOUTH, false)
                .setValue(BlockStateProperties.UP, false)
                .setValue(BlockStateProperties.DOWN, false);

        scene.world().setBlock(inputTank, AllBlocks.FLUID_TANK.getDefaultState(), false);
        // The input tank starts with exactly the 2000 mB that the scene later drains and hands on,
        // so the amount shown is the same at every step.
        scene.world().modifyBlockEntity(inputTank, FluidTankBlockEntity.class, be -> be
                .getTankInventory()
                .fill(new FluidStack(Fluids.WATER, 2000), IFluidHandler.FluidAction.EXECUTE));
        scene.world().setBlock(inputPipe, pipeState, false);
        scene.world().setBlock(source, sourceState, false);
        scene.world().setBlock(sourcePort,
                BeyondTheBeltContent.BEEPORT.get().defaultBlockState(), false);
        scene.world().setBlock(destination, destinationState, false);
        scene.world().setBlock(destinationPort,
                BeyondTheBeltContent.BEEPORT.get().defaultBlockState(), false);
        scene.world().setBlock(outputPipe, pipeState, false);
        scene.world().setBlock(outputTank, AllBlocks.FLUID_TANK.getDefaultState(), false);

        // Each Beeport targets the other Beeport's offset, (4,0,0) from the source and (-4,0,0)
        // back. The scene-only target class is used here instead of a Cell Tower target.
        scene.world().modifyBlockEntity(sourcePort, BeeportBlockEntity.class, be -> {
            be.passiveYaw = -90;
            be.target = new PonderBeeportTarget(destinationPort.subtract(sourcePort));
        });
        scene.world().modifyBlockEntity(destinationPort, BeeportBlockEntity.class, be -> {
            be.passiveYaw = 90;
            be.target = new PonderBeeportTarget(sourcePort.subtract(destinationPort));
        });
        // The source box spans (1,1,4) to (3,2,4) and so takes in the source Beeport above its
        // packager. The destination box (x 7 to 9 at y 1) misses its Beeport, so that position is
        // added separately.
        Selection sourceSection = util.select().fromTo(inputTank, sourcePort);
        Selection destSection = util.select().fromTo(destination, outputTank)
                .add(util.select().position(destinationPort));
        scene.world().showSection(sourceSection.add(destSection), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showControls(util.vector().topOf(inputPipe), Pointing.DOWN, 45)
                .withItem(AllBlocks.FLUID_PIPE.asStack());
        scene.overlay().showText(75)
                .text("Fluid Pipes transfer 2000 mB from the tank into the Fluid Packager")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().centerOf(inputPipe));
        // The transfer is a drain of 2000 from the tank followed by a fill of 2000 into the
        // packager's tank. chaseFluidLevel is called after every change to a packager tank in this
        // scene.
        scene.world().modifyBlockEntity(inputTank, FluidTankBlockEntity.class,
                be -> be.getTankInventory().drain(2000, IFluidHandler.FluidAction.EXECUTE));
        scene.world().modifyBlockEntity(source, FluidPackagerBlockEntity.class, be -> {
            be.getTank().fill(new FluidStack(Fluids.WATER, 2000),
                    IFluidHandler.FluidAction.EXECUTE);
            be.chaseFluidLevel();
        });
        scene.effects().indicateSuccess(source);
        scene.idle(80);

        // The sealed container carries the same 2000 mB of water and is addressed "Harbour"; later
        // steps read the fluid back out of it with getFluid.
        ItemStack fluidBox = FluidContainerItem.containing(new FluidStack(Fluids.WATER, 2000));
        PackageItem.addAddress(fluidBox, "Harbour");

        scene.overlay().showControls(util.vector().centerOf(source).add(0, 0.5, 0), Pointing.LEFT, 35)
                .rightClick()
                .withItem(Items.REDSTONE_TORCH.getDefaultInstance());
        scene.idle(40);
        // Draining the packager and setting heldBox with an outward animation at the full CYCLE
        // shows the new container leaving the packager.
        scene.world().modifyBlockEntity(source, FluidPackagerBlockEntity.class, be -> {
            be.getTank().drain(2000, IFluidHandler.FluidAction.EXECUTE);
            be.chaseFluidLevel();
            be.heldBox = fluidBox.copy();
            be.animationInward = false;
            be.animationTicks = PackagerBlockEntity.CYCLE;
        });
        scene.overlay().showText(65)
                .text("A redstone pulse seals the fluid as an addressed Fluid Container")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(source));
        scene.idle(70);

        // The flight runs along the line between the two Beeport tops. With tops at (3.5,3,4.5)
        // and (7.5,3,4.5) the direction is (1,0,0), so the drone starts at x 4.5 and stops at x
        // 5.85.
        Vec3 sourceTop = util.vector().topOf(sourcePort);
        Vec3 destinationTop = util.vector().topOf(destinationPort);
        Vec3 flightDirection = destinationTop.subtract(sourceTop).normalize();
        Vec3 start = sourceTop.add(flightDirection.scale(1.0));
        Vec3 end = destinationTop.subtract(flightDirection.scale(1.65));
        // heldBox is cleared before the Beeport animation starts, so the container never shows in
        // the packager and the port at the same time.
        scene.world().modifyBlockEntity(source, FluidPackagerBlockEntity.class,
                be -> be.heldBox = ItemStack.EMPTY);
        scene.world().modifyBlockEntity(sourcePort, BeeportBlockEntity.class,
                be -> be.startAnimation(fluidBox.copy(), true));
        scene.idle(6);

        ElementLink<EntityElement> packageEntity = createDronePackage(scene, start, fluidBox);
        scene.overlay().showText(75)
                .text("The Beeport hands the Container directly to the drone")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(start.lerp(end, 0.5).add(0, 0.5, 0));
        int flightDuration = 85;
        // A two-point route with zero lane offset gives a straight line, and vertical bob is
        // turned off for the drone.
        moveFloatingPackage(builder, packageEntity, new Vec3[] { start, end }, 0,
                flightDuration, false);
        // The wait is split into 77 plus 8 ticks, so anticipate fires eight ticks before the
        // 85-tick flight ends and the entity is discarded on its last tick.
        scene.idle(flightDuration - 8);
        scene.world().modifyBlockEntity(destinationPort, BeeportBlockEntity.class,
                FrogportBlockEntity::anticipate);
        scene.idle(8);
        scene.world().modifyEntity(packageEntity, Entity::discard);
        scene.world().modifyBlockEntity(destinationPort, BeeportBlockEntity.class,
                be -> be.startAnimation(fluidBox.copy(), false));
        scene.overlay().showText(65)
                .text("The destination Beeport catches the drone and passes the Container onward")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(destinationPort));
        scene.idle(12);

        // previouslyUnwrapped with an inward animation at the full CYCLE shows the container
        // entering the destination packager; the fluid itself arrives 20 ticks later.
        scene.world().modifyBlockEntity(destination, FluidPackagerBlockEntity.class, be -> {
            be.previouslyUnwrapped = fluidBox.copy();
            be.animationInward = true;
            be.animationTicks = PackagerBlockEntity.CYCLE;
        });
        scene.idle(20);
        // The fill amount comes from the container item, whatever FluidContainerItem.getFluid
        // reports for fluidBox, which here is 2000 mB of water.
        scene.world().modifyBlockEntity(destination, FluidPackagerBlockEntity.class, be -> {
            be.getTank().fill(FluidContainerItem.getFluid(fluidBox),
                    IFluidHandler.FluidAction.EXECUTE);
            be.chaseFluidLevel();
        });
        scene.effects().indicateSuccess(destination);
        scene.idle(38);

        // The packager is emptied and the output tank filled with the same 2000 mB, so the scene
        // ends with the input tank empty and the output tank full.
        scene.world().modifyBlockEntity(destination, FluidPackagerBlockEntity.class, be -> {
            be.getTank().drain(2000, IFluidHandler.FluidAction.EXECUTE);
            be.chaseFluidLevel();
        });
        scene.world().modifyBlockEntity(outputTank, FluidTankBlockEntity.class, be -> be
                .getTankInventory()
                .fill(new FluidStack(Fluids.WATER, 2000), IFluidHandler.FluidAction.EXECUTE));
        scene.effects().indicateSuccess(outputTank);
        scene.overlay().showText(75)
                .text("The Container is unpacked; fluid leaves through the rear pipe")
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().centerOf(outputPipe));
        scene.idle(85);
        scene.markAsFinished();
    }

    /**
     * Shows four Cell Towers, two Packagers with Beeports, and a drone flying from the source
     * Beeport past every tower to the destination. Tower links are drawn as overlay lines. The
     * flight is one MoveFloatingPackageInstruction over six waypoints built from AirNetworkManager
     * positions.
     */
    public static void airRouting(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("air_package_routing", "Delivering packages by drone");
        scene.configureBasePlate(0, 0, 10);
        scene.scaleSceneView(.66f);
        scene.setSceneOffsetY(-1.1f);

        Selection whole = util.select().fromTo(0, 0, 0, 9, 5, 9);
        Selection base = util.select().layer(0);
        scene.world().setBlocks(whole, Blocks.AIR.defaultBlockState(), false);
        scene.world().setBlocks(base, AllBlocks.ANDESITE_CASING.getDefaultState(), false);
        scene.world().showSection(base, Direction.UP);
        scene.idle(15);

        // Tower bases in placement order. Both the route and the link lines follow this order,
        // from the tower nearest the source packager to the one nearest the destination.
        BlockPos[] towers = {
                util.grid().at(2, 1, 2),
                util.grid().at(4, 1, 3),
                util.grid().at(5, 1, 6),
                util.grid().at(7, 1, 7)
        };
        // Each tower takes two blocks: the same block with HALF set to LOWER below and to UPPER
        // above.
        BlockState lowerTower = BeyondTheBeltContent.CELL_TOWER.get().defaultBlockState()
                .setValue(CellTowerBlock.HALF, DoubleBlockHalf.LOWER);
        BlockState upperTower = lowerTower.setValue(CellTowerBlock.HALF, DoubleBlockHalf.UPPER);
        scene.overlay().showControls(util.vector().topOf(towers[0]), Pointing.DOWN, 45)
                .rightClick()
                .withItem(BeyondTheBeltContent.CELL_TOWER_ITEM.get().getDefaultInstance());
        // Each tower is placed and shown with both halves together, eight ticks after the previous
        // one.
        for (BlockPos tower : towers) {
            scene.world().setBlock(tower, lowerTower, false);
            scene.world().setBlock(tower.above(), upperTower, false);
            scene.world().showSection(util.select().fromTo(tower, tower.above()), Direction.DOWN);
            scene.effects().indicateSuccess(tower);
            scene.idle(8);
        }
        scene.idle(18);
        scene.overlay().showText(75)
                .text("Cell Towers form long-range radio links across open terrain")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(towers[1].above()));
        scene.idle(80);
        scene.overlay().showText(70)
                .text("Each tower is a two-block structure with an animated transmitter")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(towers[2].above()));
        // Three lines join consecutive towers at TOWER_MODEL_HEIGHT above each base centre, the
        // same height used for the Beeport link lines below.
        for (int i = 1; i < towers.length; i++) {
            scene.overlay().showLine(PonderPalette.GREEN,
                    Vec3.atBottomCenterOf(towers[i - 1]).add(0, AirNetworkManager.TOWER_MODEL_HEIGHT, 0),
                    Vec3.atBottomCenterOf(towers[i]).add(0, AirNetworkManager.TOWER_MODEL_HEIGHT, 0), 150);
        }
        scene.idle(75);

        // The packagers stand at opposite corners, (1,1,0) facing south and (8,1,9) facing north,
        // each with its Beeport one block above.
        BlockPos sourcePackager = util.grid().at(1, 1, 0);
        BlockPos destinationPackager = util.grid().at(8, 1, 9);
        BlockPos sourcePort = sourcePackager.above();
        BlockPos destinationPort = destinationPackager.above();
        BlockState sourcePackagerState = AllBlocks.PACKAGER.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.SOUTH);
        BlockState destinationPackagerState = AllBlocks.PACKAGER.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH);
        scene.world().setBlock(sourcePackager, sourcePackagerState, true);
        scene.world().setBlock(destinationPackager, destinationPackagerState, true);
        scene.world().showSection(util.select().position(sourcePackager)
                .add(util.select().position(destinationPackager)), Direction.UP);
        scene.idle(12);

        scene.overlay().showControls(util.vector().topOf(sourcePackager), Pointing.DOWN, 45)
                .rightClick()
                .withItem(BeyondTheBeltContent.BEEPORT_ITEM.get().getDefaultInstance());
        scene.world().setBlock(sourcePort, BeyondTheBeltContent.BEEPORT.get().defaultBlockState(), false);
        scene.world().setBlock(destinationPort, BeyondTheBeltContent.BEEPORT.get().defaultBlockState(), false);
        // The source Beeport targets the first tower and the destination the last. Their yaws,
        // 22.5 and -157.5, differ by 180, so they face opposite ways. "Harbour" on the destination
        // matches the address of the box below.
        scene.world().modifyBlockEntity(sourcePort, BeeportBlockEntity.class,
                be -> configureBeeport(be, sourcePort, towers[0], "Dispatch", 22.5f));
        scene.world().modifyBlockEntity(destinationPort, BeeportBlockEntity.class,
                be -> configureBeeport(be, destinationPort, towers[3], "Harbour", -157.5f));
        scene.world().showSection(util.select().position(sourcePort)
                .add(util.select().position(destinationPort)), Direction.DOWN);
        // Green lines join each Beeport top to its tower, matching the targets just set.
        scene.overlay().showLine(PonderPalette.GREEN, util.vector().topOf(sourcePort),
                Vec3.atBottomCenterOf(towers[0]).add(0, AirNetworkManager.TOWER_MODEL_HEIGHT, 0), 100);
        scene.overlay().showLine(PonderPalette.GREEN,
                Vec3.atBottomCenterOf(towers[3]).add(0, AirNetworkManager.TOWER_MODEL_HEIGHT, 0),
                util.vector().topOf(destinationPort), 100);
        scene.overlay().showText(80)
                .text("Beeports connect Packagers to the nearest Cell Tower network")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(sourcePort));
        scene.idle(85);

        ItemStack box = addressedPackage("Harbour");
        scene.overlay().showText(55)
                .text("The Beeport opens and releases the addressed Package")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(sourcePort));
        scene.idle(60);
        scene.world().modifyBlockEntity(sourcePort, BeeportBlockEntity.class,
                be -> be.startAnimation(box.copy(), true));
        scene.idle(7);

        // Six waypoints: the hand-off at the source Beeport, each of the four towers' flight
        // positions, then the hand-off at the destination Beeport. route[1] to route[4] are
        // therefore the towers in order.
        Vec3[] route = new Vec3[towers.length + 2];
        route[0] = AirNetworkManager.portHandoffPosition(sourcePort, towers[0]);
        for (int i = 0; i < towers.length; i++) route[i + 1] = AirNetworkManager.flightPosition(towers[i]);
        route[route.length - 1] = AirNetworkManager.portHandoffPosition(destinationPort, towers[3]);
        ElementLink<EntityElement> drone = createDronePackage(scene, route[0], box);
        scene.overlay().showText(55)
                .text("The drone departs at the Beeport hand-off and climbs to the route")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(route[1].lerp(route[2], 0.35));
        // A lane offset of 0.32 bows each leg to its right by up to 0.32 blocks at the leg's
        // middle, and bob is off. The waits that follow, 60 + 60 + 52 + 8, add up to the 180-tick
        // flight.
        moveFloatingPackage(builder, drone, route, 0.32, 180, false);
        scene.idle(60);
        scene.overlay().showText(55)
                .text("The sling fits every Package size while all four rotors spin")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(route[3]);
        scene.idle(60);
        scene.overlay().showText(55)
                .text("The network selects the shortest available flight path")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(route[4]);
        scene.idle(52);
        // anticipate fires eight ticks before the drone's last tick; then the entity is removed
        // and the receive animation plays in its place.
        scene.world().modifyBlockEntity(destinationPort, BeeportBlockEntity.class,
                FrogportBlockEntity::anticipate);
        scene.idle(8);
        scene.world().modifyEntity(drone, Entity::discard);
        scene.world().modifyBlockEntity(destinationPort, BeeportBlockEntity.class,
                be -> be.startAnimation(box.copy(), false));
        scene.overlay().showText(75)
                .text("The destination Beeport catches the drone without delay")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(destinationPort));
        scene.idle(80);
        scene.markAsFinished();
    }

    /**
     * Shows a water basin, four buoys linked in a chain, and Pufferports on two packagers. One
     * package then floats along the chain, followed by two packages passing in opposite lanes.
     * Ports get BuoyPackagePortTarget through configurePort. Each floating package is driven by
     * MoveFloatingPackageInstruction with lane offset and bob.
     */
    public static void waterRouting(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("water_package_routing", "Routing packages across the water");
        scene.configureBasePlate(0, 0, 10);
        scene.scaleSceneView(.66f);
        scene.setSceneOffsetY(-1.25f);

        Selection wholeStructure = util.select().fromTo(0, 0, 0, 9, 4, 9);
        Selection basePlate = util.select().layer(0);
        // The prismarine floor at y 1 covers the whole 10x10. Water fills the inner 8x8 at
        // WATER_Y, and the rim rings it with spruce planks at the same height, so water is
        // enclosed on every side.
        Selection basinFloor = util.select().fromTo(0, 1, 0, 9, 1, 9);
        Selection water = util.select().fromTo(1, WATER_Y, 1, 8, WATER_Y, 8);
        // The four pieces are the z 0 and z 9 rows in full and the x 0 and x 9 columns for z 1 to
        // 8, so no corner is listed twice.
        Selection rim = util.select().fromTo(0, WATER_Y, 0, 9, WATER_Y, 0)
                .add(util.select().fromTo(0, WATER_Y, 9, 9, WATER_Y, 9))
                .add(util.select().fromTo(0, WATER_Y, 1, 0, WATER_Y, 8))
                .add(util.select().fromTo(9, WATER_Y, 1, 9, WATER_Y, 8));

        // Both packagers sit in the rim rows (z 0 and z 9) at WATER_Y, so placing them later
        // replaces a plank; their Pufferports are one block above, at y 3.
        BlockPos sourcePackager = util.grid().at(1, WATER_Y, 0);
        BlockPos destinationPackager = util.grid().at(8, WATER_Y, 9);
        BlockPos sourcePort = sourcePackager.above();
        BlockPos destinationPort = destinationPackager.above();
        // Buoys sit at y 3, one above the water layer, so they rest on the surface without
        // replacing water. They use the same x and z as the air scene's towers.
        BlockPos firstBuoy = util.grid().at(2, 3, 2);
        BlockPos secondBuoy = util.grid().at(4, 3, 3);
        BlockPos thirdBuoy = util.grid().at(5, 3, 6);
        BlockPos lastBuoy = util.grid().at(7, 3, 7);
        Selection packagers = util.select().position(sourcePackager)
                .add(util.select().position(destinationPackager));
        Selection ports = util.select().position(sourcePort)
                .add(util.select().position(destinationPort));
        Selection buoys = util.select().position(firstBuoy).add(util.select().position(secondBuoy))
                .add(util.select().position(thirdBuoy)).add(util.select().position(lastBuoy));

        // The volume is cleared first, so the fills that follow are the only blocks present.
        scene.world().setBlocks(wholeStructure, Blocks.AIR.defaultBlockState(), false);
        scene.world().setBlocks(basePlate, AllBlocks.ANDESITE_CASING.getDefaultState(), false);
        scene.world().setBlocks(basinFloor, Blocks.PRISMARINE_BRICKS.defaultBlockState(), false);
        scene.world().setBlocks(rim, Blocks.SPRUCE_PLANKS.defaultBlockState(), false);
        scene.world().setBlocks(water, Blocks.WATER.defaultBlockState(), false);

        BlockState sourcePackagerState = AllBlocks.PACKAGER.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.SOUTH);
        BlockState destinationPackagerState = AllBlocks.PACKAGER.getDefaultState()
                .setValue(BlockStateProperties.FACING, Direction.NORTH);
        BlockState floatingBuoy = BeyondTheBeltContent.BUOY.get().defaultBlockState();

        // Layers appear from the bottom up with short pauses, water last.
        scene.world().showSection(basePlate, Direction.UP);
        scene.idle(8);
        scene.world().showSection(basinFloor, Direction.UP);
        scene.idle(8);
        scene.world().showSection(rim, Direction.UP);
        scene.idle(12);
        scene.world().showSection(water, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("A sealed basin of source water keeps the transport surface stable")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().of(5, WATER_Y + 1, 1.2));
        scene.idle(75);

        scene.overlay().showControls(util.vector().topOf(firstBuoy), Pointing.DOWN, 40)
                .rightClick()
                .withItem(BeyondTheBeltContent.BUOY_ITEM.get().getDefaultInstance());
        // The four buoys appear seven ticks apart, each with its own one-block selection so it
        // animates in alone.
        placeBuoy(scene, util.select().position(firstBuoy), firstBuoy, floatingBuoy);
        scene.idle(7);
        placeBuoy(scene, util.select().position(secondBuoy), secondBuoy, floatingBuoy);
        scene.idle(7);
        placeBuoy(scene, util.select().position(thirdBuoy), thirdBuoy, floatingBuoy);
        scene.idle(7);
        placeBuoy(scene, util.select().position(lastBuoy), lastBuoy, floatingBuoy);
        scene.idle(24);
        scene.overlay().showOutlineWithText(buoys, 85)
                .colored(PonderPalette.BLUE)
                .text("Buoys float above the surface without replacing water")
                .attachKeyFrame()
                .pointAt(util.vector().topOf(secondBuoy))
                .placeNearTarget();
        scene.idle(90);
        // Lines join the buoy tops first to second to third to last for 105 ticks; the route below
        // follows this same chain.
        showBuoyNetwork(scene, util, firstBuoy, secondBuoy, thirdBuoy, lastBuoy, 105);
        scene.overlay().showText(90)
                .text("Nearby buoys connect only across continuous water")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(thirdBuoy));
        scene.idle(95);

        scene.overlay().showControls(util.vector().topOf(sourcePackager), Pointing.DOWN, 40)
                .rightClick()
                .withItem(AllBlocks.PACKAGER.asStack());
        scene.world().setBlock(sourcePackager, sourcePackagerState, true);
        scene.effects().indicateSuccess(sourcePackager);
        scene.idle(8);
        scene.world().setBlock(destinationPackager, destinationPackagerState, true);
        scene.effects().indicateSuccess(destinationPackager);
        scene.idle(37);

        scene.overlay().showControls(util.vector().topOf(sourcePackager), Pointing.DOWN, 40)
                .rightClick()
                .withItem(BeyondTheBeltContent.PUFFERPORT_ITEM.get().getDefaultInstance());
        scene.idle(12);
        scene.world().setBlock(sourcePort, BeyondTheBeltContent.PUFFERPORT.get().defaultBlockState(), false);
        scene.world().setBlock(destinationPort, BeyondTheBeltContent.PUFFERPORT.get().defaultBlockState(), false);
        // The source port targets the first buoy and the destination the last, with opposite yaws
        // and the addresses "Dispatch" and "Harbour".
        scene.world().modifyBlockEntity(sourcePort, PufferportBlockEntity.class,
                be -> configurePort(be, sourcePort, firstBuoy, "Dispatch", 22.5f));
        scene.world().modifyBlockEntity(destinationPort, PufferportBlockEntity.class,
                be -> configurePort(be, destinationPort, lastBuoy, "Harbour", -157.5f));
        scene.world().showSection(ports, Direction.DOWN);
        scene.idle(33);
        // Only the two end links are drawn: source port to first buoy, and last buoy to
        // destination port, for 95 ticks.
        showPortConnections(scene, util, sourcePort, destinationPort, firstBuoy, lastBuoy, 95);
        scene.overlay().showOutlineWithText(packagers.add(ports), 90)
                .colored(PonderPalette.GREEN)
                .text("Pufferports link Packagers to nearby buoys, even two blocks above water")
                .attachKeyFrame()
                .pointAt(util.vector().topOf(sourcePackager))
                .placeNearTarget();
        scene.idle(95);
        scene.overlay().showControls(util.vector().topOf(destinationPort), Pointing.DOWN, 45).rightClick();
        scene.overlay().showText(40)
                .colored(PonderPalette.BLUE)
                .text("Harbour")
                .pointAt(util.vector().topOf(destinationPort))
                .placeNearTarget();
        scene.idle(50);
        scene.overlay().showText(85)
                .text("Pufferports use Frogport addresses, filters and inventories")
                .attachKeyFrame()
                .pointAt(util.vector().centerOf(destinationPort))
                .placeNearTarget();
        scene.idle(90);

        // Addressed "Harbour", the destination port's filter.
        ItemStack box = addressedPackage("Harbour");
        scene.overlay().showControls(util.vector().topOf(sourcePort), Pointing.DOWN, 45)
                .withItem(box);
        scene.overlay().showText(80)
                .text("A lifebuoy carries the unchanged addressed Package")
                .attachKeyFrame()
                .pointAt(util.vector().topOf(sourcePort))
                .placeNearTarget();
        scene.idle(50);
        // Thirty-five idle ticks pass between the release animation and the floating entity
        // appearing.
        scene.world().modifyBlockEntity(sourcePort, PufferportBlockEntity.class,
                be -> be.startAnimation(box.copy(), true));
        scene.idle(35);

        // Route points sit 0.02 below each buoy's base. For the first buoy at (2,3,2) that is
        // (2.5, 2.98, 2.5), just under the top face of the water block below.
        Vec3[] route = {
                floatingPosition(firstBuoy),
                floatingPosition(secondBuoy),
                floatingPosition(thirdBuoy),
                floatingPosition(lastBuoy)
        };
        // Variant 0 is used for this single delivery; the later pair uses 1 and 2, so each package
        // shown at once has its own variant.
        ElementLink<EntityElement> delivery = createFloatingPackage(scene, route[0], box, 0);
        scene.overlay().showText(135)
                .text("Packages follow the buoy route leading to their address")
                .attachKeyFrame()
                .pointAt(route[1].add(0, 0.7, 0))
                .placeNearTarget();
        // This five-argument overload turns vertical bob on. The 140-tick idle below matches the
        // movement, so the entity is removed on its last tick.
        moveFloatingPackage(builder, delivery, route, PONDER_LANE_OFFSET, 140);
        scene.idle(140);
        scene.world().modifyEntity(delivery, Entity::discard);
        scene.world().modifyBlockEntity(destinationPort, PufferportBlockEntity.class,
                be -> be.startAnimation(box.copy(), false));
        scene.effects().indicateSuccess(destinationPort);
        scene.overlay().showText(75)
                .text("The destination Pufferport catches and returns the Package to Create")
                .attachKeyFrame()
                .pointAt(util.vector().topOf(destinationPort))
                .placeNearTarget();
        scene.idle(90);

        // One box goes to the destination and one back to the source, each addressed to the port
        // it ends at.
        ItemStack outboundBox = addressedPackage("Harbour");
        ItemStack returnBox = addressedPackage("Dispatch");
        // The return package runs the same buoys in reverse, so it starts at the last buoy.
        // Because its lane offset is to its own right, it sits on the other side of each leg from
        // the outbound one.
        Vec3[] reverseRoute = reverse(route);
        ElementLink<EntityElement> outbound = createFloatingPackage(scene, route[0], outboundBox, 1);
        ElementLink<EntityElement> returning = createFloatingPackage(scene, reverseRoute[0], returnBox, 2);
        // No idle separates the two movements; a single 135-tick idle covers both before they are
        // discarded together.
        moveFloatingPackage(builder, outbound, route, PONDER_LANE_OFFSET, 135);
        moveFloatingPackage(builder, returning, reverseRoute, PONDER_LANE_OFFSET, 135);
        scene.overlay().showText(125)
                .text("Opposing Packages keep right and use separate lanes")
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .pointAt(route[1].lerp(route[2], 0.5).add(0, 0.8, 0))
                .placeNearTarget();
        scene.idle(135);
        scene.world().modifyEntity(outbound, Entity::discard);
        scene.world().modifyEntity(returning, Entity::discard);
        scene.idle(20);
        scene.markAsFinished();
    }

    /**
     * Sets the address filter and idle yaw, and points the port at a buoy by storing the buoy's
     * offset from the port. For example, port (1,3,0) and buoy (2,3,2) give (1,0,2).
     */
    private static void configurePort(PufferportBlockEntity port, BlockPos portPos, BlockPos buoyPos,
            String address, float yaw) {
        port.addressFilter = address;
        port.passiveYaw = yaw;
        port.target = new BuoyPackagePortTarget(buoyPos.subtract(portPos));
    }

    /**
     * Same as configurePort, but with a Cell Tower target. In the air scene, source port (1,2,0)
     * and tower (2,1,2) give the offset (1,-1,2).
     */
    private static void configureBeeport(BeeportBlockEntity port, BlockPos portPos, BlockPos towerPos,
            String address, float yaw) {
        port.addressFilter = address;
        port.passiveYaw = yaw;
        port.target = new CellTowerPackagePortTarget(towerPos.subtract(portPos));
    }

    /**
     * Scene-only target that links two Beeports directly. It stores the offset through the
     * superclass, reports CELL_TOWER_TARGET_TYPE as its type and shows a Beeport icon.
     */
    private static final class PonderBeeportTarget extends PackagePortTarget {
        private PonderBeeportTarget(BlockPos relativePos) {
            super(relativePos);
        }

        /**
         * Returns true for every box and for both simulate modes, without touching the level or
         * the box.
         */
        public boolean export(LevelAccessor level, BlockPos portPos, ItemStack box, boolean simulate) {
            return true;
        }

        @Override
        public Vec3 getExactTargetLocation(PackagePortBlockEntity port, LevelAccessor level,
                BlockPos portPos) {
            // Aims one block above the bottom centre of the target block, which is the centre of
            // its top face. From port (3,2,4) with offset (4,0,0) this is (7.5,3,4.5).
            return Vec3.atBottomCenterOf(portPos.offset(relativePos)).add(0, 1.0, 0);
        }

        public ItemStack getIcon() {
            return BeyondTheBeltContent.BEEPORT_ITEM.get().getDefaultInstance();
        }

        /**
         * Accepts only Beeport block entities.
         */
        public boolean canSupport(BlockEntity blockEntity) {
            return blockEntity instanceof BeeportBlockEntity;
        }

        protected PackagePortTargetType getType() {
            return BeyondTheBeltContent.CELL_TOWER_TARGET_TYPE.value();
        }
    }

    /**
     * Places, reveals and flashes success at one block. Every call in this class passes a
     * selection of that same position.
     */
    private static void placeBuoy(CreateSceneBuilder scene, Selection selection, BlockPos position,
            BlockState state) {
        scene.world().setBlock(position, state, true);
        scene.world().showSection(selection, Direction.DOWN);
        scene.effects().indicateSuccess(position);
    }

    /**
     * Draws three green lines joining the tops of the four buoys in order, each lasting duration
     * ticks.
     */
    private static void showBuoyNetwork(CreateSceneBuilder scene, SceneBuildingUtil util,
            BlockPos first, BlockPos second, BlockPos third, BlockPos last, int duration) {
        Vec3 firstPoint = util.vector().topOf(first);
        Vec3 secondPoint = util.vector().topOf(second);
        Vec3 thirdPoint = util.vector().topOf(third);
        Vec3 lastPoint = util.vector().topOf(last);
        scene.overlay().showLine(PonderPalette.GREEN, firstPoint, secondPoint, duration);
        scene.overlay().showLine(PonderPalette.GREEN, secondPoint, thirdPoint, duration);
        scene.overlay().showLine(PonderPalette.GREEN, thirdPoint, lastPoint, duration);
    }

    /**
     * Draws only the two end links, source port to first buoy and last buoy to destination port,
     * both lasting duration ticks.
     */
    private static void showPortConnections(CreateSceneBuilder scene, SceneBuildingUtil util,
            BlockPos sourcePort, BlockPos destinationPort, BlockPos first, BlockPos last,
            int duration) {
        Vec3 source = util.vector().topOf(sourcePort);
        Vec3 destination = util.vector().topOf(destinationPort);
        Vec3 firstPoint = util.vector().topOf(first);
        Vec3 lastPoint = util.vector().topOf(last);
        scene.overlay().showLine(PonderPalette.GREEN, source, firstPoint, duration);
        scene.overlay().showLine(PonderPalette.GREEN, lastPoint, destination, duration);
    }

    /**
     * addAddress is applied to a copy, so whatever getDefaultBox returns stays unaddressed and
     * every call yields an independent stack.
     */
    private static ItemStack addressedPackage(String address) {
        ItemStack box = PackageStyles.getDefaultBox().copy();
        PackageItem.addAddress(box, address);
        return box;
    }

    /**
     * Marks a copy of the box as afloat with the given variant, then spawns it as a gravity-free,
     * motionless package entity, so only the move instructions position it. The stack is copied
     * again inside the factory, so the entity never holds the captured stack itself. The caller's
     * box stays unmarked for the port animations.
     */
    private static ElementLink<EntityElement> createFloatingPackage(CreateSceneBuilder scene,
            Vec3 position, ItemStack originalBox, int variant) {
        ItemStack floatingBox = originalBox.copy();
        WaterPackageData.markAfloat(floatingBox, variant);
        return scene.world().createEntity(level -> {
            PackageEntity entity = PackageEntity.fromItemStack(level, position, floatingBox.copy());
            entity.setNoGravity(true);
            entity.setDeltaMovement(Vec3.ZERO);
            return entity;
        });
    }

    /**
     * Same as createFloatingPackage, but the copy is marked airborne and takes no variant.
     */
    private static ElementLink<EntityElement> createDronePackage(CreateSceneBuilder scene,
            Vec3 position, ItemStack originalBox) {
        ItemStack airborneBox = originalBox.copy();
        AirPackageData.markAirborne(airborneBox);
        return scene.world().createEntity(level -> {
            PackageEntity entity = PackageEntity.fromItemStack(level, position, airborneBox.copy());
            entity.setNoGravity(true);
            entity.setDeltaMovement(Vec3.ZERO);
            return entity;
        });
    }

    /**
     * Same as createFloatingPackage, but the copy is marked quantum and takes no variant.
     */
    private static ElementLink<EntityElement> createQuantumPackage(CreateSceneBuilder scene,
            Vec3 position, ItemStack originalBox) {
        ItemStack quantumBox = originalBox.copy();
        QuantumPackageData.markQuantum(quantumBox);
        return scene.world().createEntity(level -> {
            PackageEntity entity = PackageEntity.fromItemStack(level, position, quantumBox.copy());
            entity.setNoGravity(true);
            entity.setDeltaMovement(Vec3.ZERO);
            return entity;
        });
    }

    /**
     * Centre of the portal block pushed 0.8 along the facing normal; for (3,1,4) facing UP that is
     * (3.5, 2.3, 4.5).
     */
    private static Vec3 ponderPortalMouth(BlockPos portal, Direction facing) {
        return Vec3.atCenterOf(portal).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(0.8));
    }

    /**
     * Builds 65 samples, one per tick for a 64-tick move, spiralling into the mouth. Eased by
     * smootherStep, the radius shrinks from 1.55 to 0.06 while the angle turns 2.7π (1.35 turns)
     * from the direction of the source port. Height along the normal falls from 0.18 to 0.02, with
     * a sine hump adding up to 0.28 in the middle. At age 32, eased is 0.5, so the radius is 0.805
     * and forward is 0.10 + 0.28 = 0.38.
     */
    private static Vec3[] quantumSourcePath(Vec3 mouth, Direction facing, Vec3 sourcePort) {
        Vec3[] path = new Vec3[65];
        double entryAngle = quantumOrbitAngleToward(mouth, facing, sourcePort);
        for (int age = 0; age <= 64; age++) {
            double progress = age / 64.0;
            double eased = smootherStep(progress);
            double radius = Mth.lerp(eased, 1.55, 0.06);
            double angle = entryAngle + Mth.PI * 2.7 * eased;
            double forward = Mth.lerp(eased, 0.18, 0.02) + Math.sin(progress * Math.PI) * 0.28;
            path[age] = quantumOrbitPosition(mouth, facing, radius, angle, forward);
        }
        return path;
    }

    /**
     * Builds 73 samples for a 72-tick move. Sample 0 is the mouth. Samples 1 to 48 spiral outward,
     * radius 0.06 to 1.45, while the angle unwinds 2.4π down to the exit angle. Samples 49 to 72
     * follow a Bezier arc to the port. At sample 48, eased is 1 and sin(π) is near 0, so the
     * spiral ends on departure and the arc starts without a jump.
     */
    private static Vec3[] quantumDestinationPath(Vec3 mouth, Direction facing, Vec3 destinationPort) {
        Vec3[] path = new Vec3[73];
        path[0] = mouth;
        double exitAngle = quantumOrbitAngleToward(mouth, facing, destinationPort);
        for (int age = 1; age <= 48; age++) {
            double progress = age / 48.0;
            double eased = smootherStep(progress);
            double radius = Mth.lerp(eased, 0.06, 1.45);
            double angle = exitAngle + Mth.PI * 2.4 * (1.0 - eased);
            double forward = 0.03 + Math.sin(progress * Math.PI) * 0.25;
            path[age] = quantumOrbitPosition(mouth, facing, radius, angle, forward);
        }

        Vec3 departure = quantumOrbitPosition(mouth, facing, 1.45, exitAngle, 0.03);
        // approach is the horizontal unit vector from the port toward departure, scaled to 0.28,
        // so the goal sits 0.28 blocks on the portal side of the port centre and 0.34 above it. In
        // the scene, departure is (7.95,2.33,4.5) and the port centre (8.5,1.5,4.5), which gives
        // goal (8.22,1.84,4.5). The guard leaves approach at zero when departure is directly above
        // the port.
        Vec3 approach = departure.subtract(destinationPort).multiply(1, 0, 1);
        if (approach.lengthSqr() > 1.0e-6) approach = approach.normalize().scale(0.28);
        Vec3 goal = destinationPort.add(approach).add(0, 0.34, 0);
        Vec3 direct = goal.subtract(departure);
        // side is direct turned 90 degrees in the horizontal plane and scaled to 0.18. Here direct
        // is (0.27,-0.49,0), so side is (0,0,0.18). It stays zero when direct is vertical.
        Vec3 side = new Vec3(-direct.z, 0, direct.x);
        if (side.lengthSqr() > 1.0e-6) side = side.normalize().scale(0.18);
        // The control point is the midpoint lifted 0.62 and shifted sideways, (8.085, 2.705, 4.68)
        // in the scene, so the arc bows upward and to one side.
        Vec3 control = departure.lerp(goal, 0.5).add(0, 0.62, 0).add(side);
        for (int age = 1; age <= 24; age++) {
            double travel = age / 24.0;
            // travel becomes t(0.55 + 0.45t). The ends 0 and 1 stay fixed and 0.5 maps to 0.3875,
            // so the package leaves slowly and speeds up toward the port.
            travel *= 0.55 + 0.45 * travel;
            path[48 + age] = quadraticBezier(departure, control, goal, travel);
        }
        return path;
    }

    /**
     * Returns the point at the given angle and radius in the plane perpendicular to the facing,
     * plus forward along the normal. The basis is first = the x axis when the normal is vertical,
     * otherwise the y axis, and second = normal × first; for UP these are (1,0,0) and (0,0,-1).
     */
    private static Vec3 quantumOrbitPosition(Vec3 center, Direction facing, double radius,
            double angle, double forward) {
        Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
        Vec3 first = Math.abs(normal.y) > 0.5 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 second = normal.cross(first).normalize();
        return center.add(first.scale(Math.cos(angle) * radius))
                .add(second.scale(Math.sin(angle) * radius))
                .add(normal.scale(forward));
    }

    /**
     * Finds the angle toward the target in the same basis as quantumOrbitPosition, after removing
     * the target's component along the normal. Feeding this angle back with any radius therefore
     * places a point on the target's side. For the source mouth and port centre (1.5,1.5,4.5), the
     * flattened difference is (-2,0,0), which gives π. A target straight along the normal gives 0.
     */
    private static double quantumOrbitAngleToward(Vec3 center, Direction facing, Vec3 target) {
        Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
        Vec3 first = Math.abs(normal.y) > 0.5 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 second = normal.cross(first).normalize();
        Vec3 difference = target.subtract(center);
        difference = difference.subtract(normal.scale(difference.dot(normal)));
        return difference.lengthSqr() < 1.0e-6
                ? 0
                : Mth.atan2(difference.dot(second), difference.dot(first));
    }

    /**
     * Quadratic Bezier: progress 0 gives start and 1 gives end, while 0.5 gives a quarter of each
     * end plus half the control. The one caller passes progress within 0 to 1.
     */
    private static Vec3 quadraticBezier(Vec3 start, Vec3 control, Vec3 end, double progress) {
        double inverse = 1.0 - progress;
        return start.scale(inverse * inverse)
                .add(control.scale(2.0 * inverse * progress))
                .add(end.scale(progress * progress));
    }

    /**
     * Clamped 6t⁵ − 15t⁴ + 10t³, which starts and ends with zero slope and zero curvature; 0.25
     * maps to about 0.1035 and 0.5 to 0.5.
     */
    private static double smootherStep(double progress) {
        double clamped = Mth.clamp(progress, 0.0, 1.0);
        return clamped * clamped * clamped * (clamped * (clamped * 6.0 - 15.0) + 10.0);
    }

    /**
     * Overload used by the water scene, which always turns vertical bob on.
     */
    private static void moveFloatingPackage(SceneBuilder builder, ElementLink<EntityElement> entity,
            Vec3[] route, double laneOffset, int duration) {
        moveFloatingPackage(builder, entity, route, laneOffset, duration, true);
    }

    /**
     * Only queues the movement instruction; the caller must idle for the duration itself before
     * discarding the entity.
     */
    private static void moveFloatingPackage(SceneBuilder builder, ElementLink<EntityElement> entity,
            Vec3[] route, double laneOffset, int duration, boolean verticalBob) {
        builder.addInstruction(new MoveFloatingPackageInstruction(entity, route, laneOffset,
                duration, verticalBob));
    }

    /**
     * Queues a movement that spreads the path's samples evenly over duration ticks.
     */
    private static void moveTimedPackage(SceneBuilder builder, ElementLink<EntityElement> entity,
            Vec3[] path, int duration) {
        builder.addInstruction(new MoveTimedPackageInstruction(entity, path, duration));
    }

    /**
     * 0.02 below the bottom centre of the buoy block.
     */
    private static Vec3 floatingPosition(BlockPos buoy) {
        return Vec3.atBottomCenterOf(buoy).add(0, -0.02, 0);
    }

    /**
     * Returns a new array, so [a,b,c,d] becomes [d,c,b,a] and the input is left unchanged.
     */
    private static Vec3[] reverse(Vec3[] route) {
        Vec3[] reversed = new Vec3[route.length];
        for (int i = 0; i < route.length; i++) reversed[i] = route[route.length - 1 - i];
        return reversed;
    }

    /**
     * Moves a package entity at constant speed along a polyline. The elapsed fraction of ticks
     * gives a distance along the cumulative lengths, which picks the segment to interpolate
     * within. Each segment is bowed to its right by laneOffset·sin(π·localProgress), an optional
     * bob is added, and yaw follows the travel direction.
     */
    private static final class MoveFloatingPackageInstruction extends TickingInstruction {
        private final ElementLink<EntityElement> link;
        private final Vec3[] route;
        /**
         * distances[i] is the path length from route[0] to route[i], and distances[0] is 0.
         */
        private final double[] distances;
        private final double totalDistance;
        private final double laneOffset;
        private final boolean verticalBob;

        private MoveFloatingPackageInstruction(ElementLink<EntityElement> link, Vec3[] route,
                double laneOffset, int duration, boolean verticalBob) {
            super(false, duration);
            this.link = link;
            // The array is cloned, so later writes to the caller's array do not change this
            // movement; Vec3 values are immutable.
            this.route = route.clone();
            this.laneOffset = laneOffset;
            this.verticalBob = verticalBob;
            this.distances = new double[route.length];
            double length = 0;
            // Legs of length 2 and 3, for example, give distances [0,2,5] and a total of 5.
            for (int i = 1; i < route.length; i++) {
                length += route[i - 1].distanceTo(route[i]);
                distances[i] = length;
            }
            totalDistance = length;
        }

        @Override
        public void tick(PonderScene scene) {
            super.tick(scene);
            EntityElement element = scene.resolve(link);
            // Does nothing when the entity cannot be resolved or the route has no length, which
            // covers a one-point route or one whose points are all equal.
            if (element == null || totalDistance <= 0) return;

            // Elapsed ticks (total minus remaining) over total ticks, clamped to 0..1.
            double progress = Mth.clamp((double) (totalTicks - remainingTicks) / totalTicks, 0.0, 1.0);
            double travelled = totalDistance * progress;
            int segment = 0;
            while (segment + 1 < distances.length - 1 && travelled > distances[segment + 1]) segment++;

            double segmentLength = distances[segment + 1] - distances[segment];
            // A zero-length segment, from a repeated point, counts as finished instead of dividing
            // by zero.
            double localProgress = segmentLength == 0 ? 1.0 : Mth.clamp(
                    (travelled - distances[segment]) / segmentLength, 0.0, 1.0);
            Vec3 from = route[segment];
            Vec3 to = route[segment + 1];
            Vec3 direction = to.subtract(from);
            Vec3 center = from.lerp(to, localProgress);
            double horizontalLength = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
            // right is the horizontal perpendicular (-dz, 0, dx), normalized. Travelling east (+x)
            // it points south (+z), the right-hand side on Minecraft's axes, so routes run in
            // opposite directions bow to opposite sides. A vertical segment gets no sideways
            // offset.
            Vec3 right = horizontalLength < 0.0001 ? Vec3.ZERO : new Vec3(-direction.z / horizontalLength,
                    0, direction.x / horizontalLength);
            // sin(π·t) is 0 at both ends, so the package passes exactly through each waypoint and
            // is laneOffset off-centre at the middle.
            double easedLane = laneOffset * Mth.sin((float) (Math.PI * localProgress));
            // Elapsed ticks times 0.22 radians gives a cycle of about 28.6 ticks, moving ±0.018
            // blocks.
            double bob = verticalBob ? Mth.sin((totalTicks - remainingTicks) * 0.22f) * 0.018 : 0;
            Vec3 target = center.add(right.scale(easedLane)).add(0, bob, 0);
            // atan2 gives 0 for +x, and subtracting 90 degrees gives Minecraft yaw -90, which
            // faces east, so the entity faces along its segment.
            float yaw = (float) (Mth.atan2(direction.z, direction.x) * Mth.RAD_TO_DEG) - 90;

            // Position, body and head yaw, and zero velocity are all written on every tick.
            element.ifPresent(entity -> {
                entity.setPos(target);
                entity.setYRot(yaw);
                entity.setYHeadRot(yaw);
                entity.setDeltaMovement(Vec3.ZERO);
            });
        }
    }

    /**
     * Moves a package through path samples evenly in time rather than by distance, so sample
     * spacing sets the speed. The quantum spirals use it with one sample per tick.
     */
    private static final class MoveTimedPackageInstruction extends TickingInstruction {
        private final ElementLink<EntityElement> link;
        private final Vec3[] path;

        private MoveTimedPackageInstruction(ElementLink<EntityElement> link, Vec3[] path, int duration) {
            super(false, duration);
            this.link = link;
            this.path = path.clone();
        }

        @Override
        public void tick(PonderScene scene) {
            super.tick(scene);
            EntityElement element = scene.resolve(link);
            if (element == null || path.length < 2) return;

            double progress = Mth.clamp((double) (totalTicks - remainingTicks) / totalTicks, 0.0, 1.0);
            // sample = progress × (length − 1), and index is capped at length − 2, so progress 1
            // lands exactly on the last point. For a 65-point path at elapsed 32 of 64, sample 32
            // gives path[32].
            double sample = progress * (path.length - 1);
            int index = Math.min((int) Math.floor(sample), path.length - 2);
            double localProgress = sample - index;
            Vec3 target = path[index].lerp(path[index + 1], localProgress);
            Vec3 direction = path[index + 1].subtract(path[index]);
            // Yaw follows the current segment, and pitch is held at 0 below.
            float yaw = (float) (Mth.atan2(direction.z, direction.x) * Mth.RAD_TO_DEG) - 90;
            element.ifPresent(entity -> {
                entity.setPos(target);
                entity.setYRot(yaw);
                entity.setYHeadRot(yaw);
                entity.setXRot(0);
                entity.setDeltaMovement(Vec3.ZERO);
            });
        }
    }

    private BeyondTheBeltPonderScenes() {
    }
}

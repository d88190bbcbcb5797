/*
 * Checks client-side behaviour on a client level built from a server level, with both ticked
 * together. The tests cover what client load registers, the quantum portal item's tooltip and
 * glint, what each block-entity renderer and the package renderer draw, and the message, outlines
 * and link colours shown while aiming a held buoy or tower. Drawing is observed through the global
 * RENDERED and FLUIDS lists, which render() clears before each draw. State is changed on the
 * server's block entity, found through server(), and step() then ticks both sides so that the
 * client copy catches up before it is drawn.
 */
package com.lorvavex.create_btb;

import static com.lorvavex.create_btb.TestHost.pos;
import static com.lorvavex.create_btb.client.BeyondTheBeltPartialModels.*;
import static com.lorvavex.create_btb.content.BeyondTheBeltContent.*;
import static com.simibubi.create.AllPartialModels.*;
import static net.minecraft.client.renderer.RenderType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvavex.create_btb.client.*;
import com.lorvavex.create_btb.content.air.AirPackageData;
import com.lorvavex.create_btb.content.fluid.FluidPackagerBlockEntity;
import com.lorvavex.create_btb.content.port.*;
import com.lorvavex.create_btb.content.quantum.*;
import com.lorvavex.create_btb.content.water.WaterPackageData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.box.*;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler;
import com.simibubi.create.foundation.item.TooltipModifier;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.*;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.platform.NeoForgeCatnipServices;
import net.createmod.catnip.render.SuperByteBuffer.Rendered;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.neoforge.client.gui.*;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Jobs 12 to 15 and 18, on a client level in step with a server level. */
class ClientTest {
    private static final StandInModLoader LOADER = TestHost.LOADER;
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * A global list that SuperByteBuffer appends to on each draw; entries from earlier draws stay
     * until someone clears it, so every reader clears it first.
     */
    private static final List<Rendered> RENDERED = net.createmod.catnip.render.SuperByteBuffer.RENDERED;
    private static final List<?> FLUIDS = NeoForgeCatnipServices.FLUID_RENDERER.rendered;
    /**
     * Instance fields, so under JUnit's default per-method lifecycle each test asks TestHost for a
     * server again.
     */
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    /**
     * Returns whatever PACKAGES maps the box item's registry id to, or null if it has no entry.
     */
    private static PartialModel model(ItemStack box) {
        return PACKAGES.get(BuiltInRegistries.ITEM.getKey(box.getItem()));
    }

    /**
     * JOML's getScale takes the length of each basis column, so a uniform scale of 2 gives (2, 2,
     * 2).
     */
    private static Vector3f scale(Matrix4f m) {
        return m.getScale(new Vector3f());
    }

    private static List<PartialModel> models(List<Rendered> all) {
        return all.stream().map(Rendered::model).toList();
    }

    private void set(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * The server ticks before the client on each step, so the client sees that tick's server
     * changes within the same step.
     */
    private void step(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            MC.tick();
        }
    }

    /**
     * Finds the server-side block entity at the client copy's position; the unchecked cast assumes
     * both are of the same type.
     */
    private <T extends BlockEntity> T server(T client) {
        return (T) level.getBlockEntity(client.getBlockPos());
    }

    /**
     * The renderer is created from the loader's provider with a null context and drawn at partial
     * tick 0, full brightness and overlay 0. The returned copy keeps its contents when RENDERED is
     * cleared later, though tests also read RENDERED directly right after a call.
     */
    private static List<Rendered> render(BlockEntity be) {
        RENDERED.clear();
        FLUIDS.clear();
        ((BlockEntityRenderer) LOADER.blockEntityRenderers().get(be.getType()).create(null))
                .render(be, 0, new PoseStack(), new MultiBufferSource.BufferSource(), LightTexture.FULL_BRIGHT, 0);
        return List.copyOf(RENDERED);
    }

    @Test
    void clientLoadRegistersItsPartsAndOnlyTunedPortalsShowTheTunedTooltipAndGlint() {
        var mod = LOADER.container("create_btb");
        // The config screen factory must build a ConfigurationScreen that points back to the very
        // same container.
        assertSame(mod, ((ConfigurationScreen) mod.getCustomExtension(IConfigScreenFactory.class).get().createScreen(mod, null)).getMod());
        for (var c : FLUID_CONTAINERS) {
            assertSame(PartialModel.of(c.getId().withPrefix("item/")), PACKAGES.get(c.getId()));
            assertSame(PartialModel.of(c.get().style.getRiggingModel()), PACKAGE_RIGGING.get(c.getId()));
        }
        // The render-layer map must hold exactly these four blocks, so a layer added for any other
        // block fails the test.
        assertEquals(Map.of(CELL_TOWER.get(), cutout(), FLUID_PACKAGER.get(), cutoutMipped(), QUANTUM_PORT.get(),
                cutoutMipped(), QUANTUM_PORTAL.get(), translucent()), ItemBlockRenderTypes.getRenderLayers());
        BuiltInRegistries.ITEM.stream().filter(i -> i.getDescriptionId().contains("create_btb")).forEach(item -> {
            // The list starts with one empty line so that the first line the modifier adds sits at
            // index 1.
            List<Component> tip = new ArrayList<>(List.of(Component.empty()));
            TooltipModifier.REGISTRY.get(item).modify(new ItemStack(item), tip);
            assertFalse(tip.get(1).getString().endsWith("summary"));
        });
        CompoundTag tag = new CompoundTag();
        tag.putString(QuantumPortalBlockItem.PENDING_DIMENSION, "a:b");
        tag.putLong(QuantumPortalBlockItem.PENDING_POS, 7L);
        // The same tag is applied only to the tuned stack; the untuned one must show no lines and
        // no glint.
        for (boolean tuned : new boolean[] {true, false}) {
            ItemStack stack = new ItemStack(QUANTUM_PORTAL_ITEM.get());
            if (tuned)
                stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
            List<Component> lines = new ArrayList<>();
            stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
            assertEquals(tuned ? List.of("Tuned to a portal", "Use in the air to clear") : List.of(),
                    lines.stream().map(Component::getString).toList());
            assertEquals(tuned, stack.hasFoil());
        }
    }

    private void pond() {
        for (int x = -4; x <= 14; x++)
            for (int z = -4; z <= 8; z++) {
                // && binds tighter than ||, so water lies in the strip x ≥ 0, z 0 to 2, and in a
                // separate pool x 4 to 6, z 6 to 8. For example (5, 7) fails the first part
                // because z > 2 but passes the second, so it is water; (-1, 1) fails both and gets
                // planks at y 61.
                boolean water = x >= 0 && z >= 0 && z <= 2 || x >= 4 && x <= 6 && z >= 6;
                set(pos(x, water ? 62 : 61, z), water ? Blocks.WATER : Blocks.SPRUCE_PLANKS);
            }
        set(pos(1, 63, 1), BUOY.get());
        set(pos(12, 63, 1), BUOY.get());
        set(pos(-2, 62, 1), PUFFERPORT.get());
        // The client level and local player are built from the server level here, so each test
        // that calls pond() gets new ones.
        MC.level = new net.minecraft.client.multiplayer.ClientLevel(level);
        MC.player = new net.minecraft.client.player.LocalPlayer(MC.level);
    }

    @Test
    void eachRendererDrawsItsPartsFollowingTheClientCopysState() throws ReflectiveOperationException {
        BlockPos p1 = pos(40, 64, 40), p2 = pos(40, 64, 60);
        set(p1, QUANTUM_PORTAL.get());
        set(p2, QUANTUM_PORTAL.get());
        set(pos(42, 64, 40), QUANTUM_PORT.get());
        set(pos(-20, 64, 0), FLUID_PACKAGER.get());
        set(pos(-30, 64, 0), BEEPORT.get());
        set(pos(-30, 64, 3), CELL_TOWER.get());
        pond();
        set(pos(15, 62, 1), PUFFERPORT.get());
        // Twelve ticks let the client side take in the blocks placed above before anything is
        // rendered.
        step(12);
        ((PufferportBlockEntity) level.getBlockEntity(pos(15, 62, 1))).addressFilter = "far";
        var puffer = (PufferportBlockEntity) MC.level.getBlockEntity(pos(-2, 62, 1));
        // An idle pufferport draws its lower and upper parts and a frogport tongue.
        assertEquals(List.of(PUFFERPORT_LOWER, PUFFERPORT_UPPER, FROGPORT_TONGUE), models(render(puffer)));
        ItemStack box = PackageItem.containing(List.of(new ItemStack(Items.REDSTONE_TORCH)));
        PackageItem.addAddress(box, "far");
        server(puffer).startAnimation(box.copy(), true);
        step(5);
        // After the server starts the animation and five ticks pass, the box model is drawn first,
        // a lifebuoy second, and the fifth part has a z scale above 1.
        assertEquals(model(box), models(render(puffer)).get(0));
        assertTrue(Arrays.asList(LIFEBUOYS).contains(RENDERED.get(1).model()) && scale(RENDERED.get(4).transform()).z > 1);

        var bee = (BeeportBlockEntity) MC.level.getBlockEntity(pos(-30, 64, 0));
        assertEquals(List.of(BEEPORT_LEFT, BEEPORT_RIGHT), models(render(bee)));
        server(bee).startAnimation(box.copy(), false);
        step(3);
        // Rotors turn 108 degrees a tick, so game times 3 and 100000003 show them at the same angle.
        var gameTime = net.minecraft.world.level.Level.class.getDeclaredField("gameTime");
        // Writing the private field directly avoids ticking a hundred million times to reach the
        // later game time.
        gameTime.setAccessible(true);
        List<Matrix4f> rotor = new ArrayList<>();
        // 100,000,000 ticks at 108 degrees each make 10,800,000,000 degrees, exactly 30,000,000
        // full turns, so both times give the same angle.
        for (long time : new long[] {3, 100_000_003}) {
            gameTime.setLong(MC.level, time);
            rotor.add(render(bee).stream().filter(r -> r.model() == DRONE_ROTORS[0]).findFirst().orElseThrow().transform());
        }
        assertEquals(rotor.get(0), rotor.get(1));

        var portal = (QuantumPortalBlockEntity) MC.level.getBlockEntity(p1);
        assertEquals(List.of(QUANTUM_PORTAL_MIDDLE, QUANTUM_PORTAL_TOP), models(render(portal)));
        // A fixed id shared by both portals; each is paired to the other, and after eleven ticks
        // the client draws the plane part as well.
        UUID id = new UUID(0, 3);
        server(portal).setPair(id, level.dimension(), p2);
        ((QuantumPortalBlockEntity) level.getBlockEntity(p2)).setPair(id, level.dimension(), p1);
        step(11);
        assertEquals(List.of(QUANTUM_PORTAL_MIDDLE, QUANTUM_PORTAL_TOP, QUANTUM_PORTAL_PLANE), models(render(portal)));

        var allay = (QuantumPortBlockEntity) MC.level.getBlockEntity(pos(42, 64, 40));
        assertEquals(List.of(QUANTUM_PORT_ALLAY_BODY, QUANTUM_PORT_ALLAY_LEFT_WING, QUANTUM_PORT_ALLAY_RIGHT_WING), models(render(allay)));
        server(allay).startQuantumArrival(box.copy());
        step(3);
        // During a quantum arrival the box is the fourth part drawn.
        assertEquals(model(box), models(render(allay)).get(3));
        // color() >>> 24 takes the top byte as alpha, so for example 0x80FFFFFF gives 128; any
        // value below 255 means the box is drawn partly transparent.
        assertTrue(RENDERED.get(3).color() >>> 24 < 255);

        var packager = (FluidPackagerBlockEntity) MC.level.getBlockEntity(pos(-20, 64, 0));
        // 1000 mB of water is filled on the server; after twenty ticks the fluid drawn on the
        // client reaches y 0.5 with the hatch closed.
        server(packager).getTank().fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        step(20);
        assertEquals(List.of(FLUID_PACKAGER_HATCH_CLOSED, PACKAGER_TRAY_REGULAR), models(render(packager)));
        assertEquals(0.5, NeoForgeCatnipServices.FLUID_RENDERER.rendered.get(0).yMax(), 0.01);
        server(packager).attemptToSend(null);
        step(12);
        // Once a box has been sent, the hatch shows open, the held box sits on the tray and no
        // fluid is drawn.
        assertEquals(List.of(FLUID_PACKAGER_HATCH_OPEN, PACKAGER_TRAY_REGULAR, model(server(packager).heldBox)), models(render(packager)));
        assertEquals(List.of(), FLUIDS);
    }

    @Test
    void packagesAfloatGetALifebuoyAndAirborneOrQuantumOnesADroneAndASmallerBox() {
        // Kind 0 marks the box afloat, 1 airborne, 2 quantum, and 3 leaves it unmarked.
        for (int kind = 0; kind < 4; kind++) {
            var box = PackageItem.containing(List.of());
            switch (kind) {
                case 0 -> WaterPackageData.markAfloat(box, 1);
                case 1 -> AirPackageData.markAirborne(box);
                case 2 -> QuantumPackageData.markQuantum(box);
                default -> { }
            }
            var entity = PackageEntity.fromItemStack(level, Vec3.ZERO, box);
            RENDERED.clear();
            // Drawn with yaw 30, partial tick 0 and packed light 7.
            new PackageRenderer().render(entity, 30, 0, new PoseStack(), new MultiBufferSource.BufferSource(), 7);
            List<PartialModel> drone = List.of(DRONE_ROPE, DRONE_FRAME, DRONE_ROTORS[0], DRONE_ROTORS[1], DRONE_ROTORS[2], DRONE_ROTORS[3], model(box));
            assertEquals(kind == 0 ? List.of(LIFEBUOYS[1], model(box)) : kind == 3 ? List.of(model(box)) : drone, models(RENDERED));
            // kind % 3 == 0 picks kinds 0 and 3, which keep scale 1; kind 1 uses
            // DronePackageRenderSizing.scale(box), and kind 2 multiplies that by 0.78.
            float size = kind % 3 == 0 ? 1 : DronePackageRenderSizing.scale(box) * (kind == 2 ? 0.78f : 1);
            // The renderer's last part and the PackageVisual instance must give the same y scale.
            assertEquals(List.of(size, size), List.of(scale(RENDERED.get(RENDERED.size() - 1).transform()).y,
                    scale(new PackageVisual(null, entity, 0).instance.uploadedPose()).y));
        }
    }

    /** Message, outline count and line colours (buoy link, port link, spot to buoys) shown with the item held. */
    private List<Object> aim(Item held, double x, double z, float yaw, float pitch) {
        var player = MC.player;
        player.getInventory().setItem(0, new ItemStack(held));
        player.setPos(x, 62, z);
        player.setYRot(yaw);
        player.setXRot(pitch);
        // Connections are cleared first, so the colours returned come only from this tick.
        PackagePortTargetSelectionHandler.CONNECTIONS.clear();
        for (int i = 0; i < 2; i++)
            Outliner.getInstance().tickOutlines();
        MC.tick();
        Component message = player.getLastClientMessage();
        // Masking to 24 bits drops alpha, so 0xFF70D6FF becomes "70d6ff"; toHexString also drops
        // leading zeros, so pure blue would read "ff".
        return List.of(message == null ? "" : message.getString(), Outliner.getInstance().getOutlines().size(), PackagePortTargetSelectionHandler.CONNECTIONS
                .stream().map(c -> Integer.toHexString(c.color().getRGB() & 0xFFFFFF)).toList());
    }

    @Test
    void holdingABuoyOrTowerPreviewsTheNetworkAndTheSpot() {
        set(pos(0, 62, -3), CELL_TOWER.get());
        set(pos(14, 62, -3), CELL_TOWER.get());
        pond();
        step(12);
        // With empty hands no message, outline or line appears.
        assertEquals(List.of("", 0, List.of()), aim(Items.AIR, -2.5, 0.5, -90, 15));
        // Facing east (yaw -90) and tipped 15 degrees down from beside the strip, the buoy preview
        // joins the network, and its last two lines are green.
        assertEquals(List.of("This buoy joins the water network", 6, List.of("70d6ff", "ffc15c", "9ede73", "9ede73")),
                aim(BUOY_ITEM.get(), -2.5, 0.5, -90, 15));
        // Facing south from (5.5, 4.5), the aim lands on the separate pool, and the last two
        // colours turn red while the first two stay the same.
        assertEquals(List.of("This spot lies on separate water", 6, List.of("70d6ff", "ffc15c", "ff7171", "ff7171")),
                aim(BUOY_ITEM.get(), 5.5, 4.5, 0, 30));
        // Looking north toward the towers at z -3 while holding a tower gives the air-network
        // message, four outlines and three lines.
        assertEquals(List.of("This tower reaches the air network", 4, List.of("70d6ff", "9ede73", "9ede73")),
                aim(CELL_TOWER_ITEM.get(), -2.5, 0.5, 180, 40));
    }
}

/*
 * Loads create_btb twice through StandInModLoader, first for a dedicated server and then for a
 * client, and prints to standard output what each load left behind. Registry listings keep only
 * ids in the create_btb namespace, while the capability, render-layer and ponder lines print every
 * entry their global holders contain. The server load has to come first, because the registry,
 * tab, capability and ticket lines after it read what it registered. The client lines read the
 * second loader and the client-side holders, and mixin status is printed once before either load
 * and once after both.
 */
package example;

import java.util.List;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInModLoader;
import net.neoforged.fml.loading.mixin.StandInMixinAgent;
import net.neoforged.neoforge.capabilities.CapabilityProviders;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;

/**
 * Does the host's part and no more: loads create_btb through the stand-in loader on a server and
 * then on a client, and prints what the mod registered.
 */
public final class Example {
    /**
     * Runs top to bottom with no arguments and catches nothing, so an exception from a load or a
     * registry lookup ends the run.
     */
    public static void main(String[] args) {
        System.out.println("mixins applied by the agent: " + StandInMixinAgent.configs());
        StandInModLoader server = StandInModLoader.load(Dist.DEDICATED_SERVER);
        System.out.println("== server: " + server.modClasses() + " on " + new MinecraftServer().overworld().dimension().location());
        print("blocks", BuiltInRegistries.BLOCK);
        print("items", BuiltInRegistries.ITEM);
        // Block entity types are filtered by namespace here rather than through print(), because
        // each matching type also lists its valid blocks as registry ids.
        for (var id : BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet())
            if (id.getNamespace().equals("create_btb"))
                System.out.println("block entity type " + id + " on " + BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id).getValidBlocks()
                        .stream().map(BuiltInRegistries.BLOCK::getKey).toList());
        print("port target types", CreateBuiltInRegistries.PACKAGE_PORT_TARGET_TYPE);
        print("data components", BuiltInRegistries.DATA_COMPONENT_TYPE);
        // Both tab maps go through names(), which prints item ids and drops stack counts.
        server.creativeTabContents().forEach((tab, items) -> System.out.println("tab " + tab.location() + ": " + names(items)));
        server.creativeTabEventEntries().forEach((tab, items) -> System.out.println("added to tab " + tab.location() + ": " + names(items)));
        CapabilityProviders.getBlockEntityBindings().forEach(b -> System.out.println("capability " + b.capability().name()
                + " on " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(b.type())));
        CapabilityProviders.getItemBindings().forEach(b -> System.out.println("capability " + b.capability().name()
                + " on " + BuiltInRegistries.ITEM.getKey(b.item())));
        server.ticketControllers().forEach(c -> System.out.println("ticket controller " + c.id()));

        StandInModLoader client = StandInModLoader.load(Dist.CLIENT);
        System.out.println("== client: " + client.modClasses());
        client.blockEntityRenderers().forEach((type, renderer) -> System.out.println("renderer for "
                + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        ItemBlockRenderTypes.getRenderLayers().forEach((block, layer) -> System.out.println("render layer "
                + BuiltInRegistries.BLOCK.getKey(block) + ": " + layer));
        PonderIndex.forEachPlugin(plugin -> System.out.println("ponder plugin " + plugin.getModId()));
        // Prints true only when the create_btb container holds an IConfigScreenFactory extension;
        // the factory itself is not called.
        System.out.println("config screen: " + client.container("create_btb").getCustomExtension(IConfigScreenFactory.class).isPresent());
        System.out.println("mixins applied: " + StandInMixinAgent.appliedMixins() + ", failures: " + StandInMixinAgent.failures());
    }

    /**
     * Keeps only create_btb ids and sorts them by string form, so create_btb:buoy prints before
     * create_btb:cell_tower whatever order the registry iterates in.
     */
    private static void print(String what, Registry<?> registry) {
        System.out.println(what + ": " + registry.keySet().stream().filter(id -> id.getNamespace().equals("create_btb")).sorted(
                java.util.Comparator.comparing(Object::toString)).toList());
    }

    /**
     * An empty list gives an empty result, and two stacks of the same item give the same id twice.
     */
    private static List<String> names(List<ItemStack> items) {
        return items.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
    }
}

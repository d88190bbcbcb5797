// Stand-in for Create AllCreativeModeTabs: Create's base creative tab (create:base) and the register it lives in.
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.PackageItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AllCreativeModeTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTER = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Create.ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BASE_CREATIVE_TAB = REGISTER.register("base",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.create.base"))
                    .icon(AllBlocks.ANDESITE_CASING::asStack)
                    .displayItems((parameters, output) -> {
                        // This tab lists only these five blocks and the package items, whereas
                        // Create's own base tab shows many more of its items.
                        output.accept(AllBlocks.ANDESITE_CASING.asStack());
                        output.accept(AllBlocks.FLUID_PIPE.asStack());
                        output.accept(AllBlocks.FLUID_TANK.asStack());
                        output.accept(AllBlocks.PACKAGER.asStack());
                        output.accept(AllBlocks.PACKAGE_FROGPORT.asStack());
                        for (PackageItem box : AllItems.PACKAGES)
                            output.accept(box);
                    })
                    .build());
}

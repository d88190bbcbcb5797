// Stand-in for Create AllItems: Create's package items, one per package style, registered under create:.
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class AllItems {
    public static final List<PackageItem> PACKAGES = PackageStyles.STYLES.stream()
            .map(style -> Registry.register(BuiltInRegistries.ITEM, style.getItemId(), new PackageItem(new Item.Properties(), style)))
            .toList();

    /** Loads this class, registering the items. */
    public static void init() {
    }
}

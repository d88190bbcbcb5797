// Stand-in for Create PackageEvent: a package passing a packager (status "package_created" / "package_received").
package com.simibubi.create.compat.computercraft.events;

import net.minecraft.world.item.ItemStack;

public class PackageEvent implements ComputerEvent {
    public final ItemStack box;
    public final String status;

    public PackageEvent(ItemStack box, String status) {
        this.box = box;
        this.status = status;
    }
}

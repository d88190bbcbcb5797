// Stand-in for Create PackagingRequest: a queued order for a packager to box some items for an address.
package com.simibubi.create.content.logistics.packager;

import net.minecraft.world.item.ItemStack;

public record PackagingRequest(ItemStack item, int count, String address) {
}

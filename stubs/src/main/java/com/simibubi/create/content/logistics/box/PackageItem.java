// Stand-in for Create PackageItem: a box item holding up to nine stacks and an address, with address matching.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

public class PackageItem extends Item {
    public static final int SLOTS = 9;

    public final PackageStyles.PackageStyle style;

    public PackageItem(Properties properties, PackageStyles.PackageStyle style) {
        super(properties.stacksTo(1));
        this.style = style;
        PackageStyles.ALL_BOXES.add(this);
        (style.rare() ? PackageStyles.RARE_BOXES : PackageStyles.STANDARD_BOXES).add(this);
    }

    public static boolean isPackage(ItemStack stack) {
        return stack.getItem() instanceof PackageItem;
    }

    /** A random standard box holding the given stacks (at most nine). */
    public static ItemStack containing(List<ItemStack> stacks) {
        ItemStackHandler handler = new ItemStackHandler(SLOTS);
        for (int i = 0; i < stacks.size() && i < SLOTS; i++)
            handler.setStackInSlot(i, stacks.get(i).copy());
        return containing(handler);
    }

    public static ItemStack containing(ItemStackHandler stacks) {
        ItemStack box = PackageStyles.getRandomBox();
        List<ItemStack> contents = new ArrayList<>();
        for (int i = 0; i < stacks.getSlots(); i++)
            contents.add(stacks.getStackInSlot(i).copy());
        box.set(AllDataComponents.PACKAGE_CONTENTS, contents);
        return box;
    }

    public static ItemStackHandler getContents(ItemStack box) {
        ItemStackHandler handler = new ItemStackHandler(SLOTS);
        List<ItemStack> contents = box.get(AllDataComponents.PACKAGE_CONTENTS);
        if (contents != null)
            for (int i = 0; i < contents.size() && i < SLOTS; i++)
                handler.setStackInSlot(i, contents.get(i).copy());
        return handler;
    }

    public static void clearAddress(ItemStack box) {
        box.remove(AllDataComponents.PACKAGE_ADDRESS);
    }

    public static void addAddress(ItemStack box, String address) {
        box.set(AllDataComponents.PACKAGE_ADDRESS, address);
    }

    public static String getAddress(ItemStack box) {
        return box.getOrDefault(AllDataComponents.PACKAGE_ADDRESS, "");
    }

    public static boolean matchAddress(ItemStack box, String address) {
        return matchAddress(getAddress(box), address);
    }

    /** Either side may use * as a wildcard; a blank filter matches only blank addresses. */
    public static boolean matchAddress(String boxAddress, String address) {
        if (address.isBlank())
            return boxAddress.isBlank();
        if (address.equals("*") || boxAddress.equals("*"))
            return true;
        String matcher = "\\Q" + address.replace("*", "\\E.*\\Q") + "\\E";
        String boxMatcher = "\\Q" + boxAddress.replace("*", "\\E.*\\Q") + "\\E";
        return address.matches(boxMatcher) || boxAddress.matches(matcher);
    }

    public static float getWidth(ItemStack box) {
        return box.getItem() instanceof PackageItem pi ? pi.style.width() / 16f : 1;
    }

    public static float getHeight(ItemStack box) {
        return box.getItem() instanceof PackageItem pi ? pi.style.height() / 16f : 1;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String address = getAddress(stack);
        if (!address.isBlank())
            tooltip.add(Component.literal("\u2192 " + address).withStyle(ChatFormatting.GOLD));
        ItemStackHandler contents = getContents(stack);
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack content = contents.getStackInSlot(i);
            if (!content.isEmpty())
                tooltip.add(content.getHoverName().copy().append(" x" + content.getCount()).withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return open(level, player, hand);
    }

    /** Unpacks the box into the player's inventory and uses it up. */
    public InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack box = player.getItemInHand(hand);
        ItemStackHandler contents = getContents(box);
        box.shrink(1);
        if (!level.isClientSide()) {
            for (int i = 0; i < contents.getSlots(); i++) {
                ItemStack content = contents.getStackInSlot(i);
                if (!content.isEmpty())
                    player.getInventory().placeItemBackInInventory(content.copy());
            }
        }
        return InteractionResultHolder.success(box.isEmpty() ? ItemStack.EMPTY : box);
    }
}

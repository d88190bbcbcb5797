// Stand-in for Create PackageStyles: the package sizes and the lists of package items by rarity.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllItems;
import com.simibubi.create.Create;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PackageStyles {
    public record PackageStyle(String type, int width, int height, float riggingOffset, boolean rare) {
        public ResourceLocation getItemId() {
            return Create.asResource(type + "_package_" + width + "x" + height);
        }

        public ResourceLocation getRiggingModel() {
            return Create.asResource("item/package/rigging_" + width + "x" + height);
        }
    }

    public static final List<PackageItem> ALL_BOXES = new ArrayList<>();
    public static final List<PackageItem> STANDARD_BOXES = new ArrayList<>();
    public static final List<PackageItem> RARE_BOXES = new ArrayList<>();

    /**
     * Holds only the four cardboard sizes, while Create's list also has rare styles.
     */
    public static final List<PackageStyle> STYLES = List.of(
            new PackageStyle("cardboard", 12, 12, 23f, false),
            new PackageStyle("cardboard", 10, 12, 22f, false),
            new PackageStyle("cardboard", 10, 8, 18f, false),
            new PackageStyle("cardboard", 12, 10, 21f, false));

    private static final Random RANDOM = new Random();

    public static ItemStack getDefaultBox() {
        AllItems.init();
        return new ItemStack(ALL_BOXES.get(0));
    }

    public static ItemStack getRandomBox() {
        AllItems.init();
        return new ItemStack(STANDARD_BOXES.get(RANDOM.nextInt(STANDARD_BOXES.size())));
    }
}

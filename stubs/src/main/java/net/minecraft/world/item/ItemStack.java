// Stand-in for Minecraft ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** A stack as {id, count, components} (persistent components only); the empty stack is an empty compound. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(
            stack -> stack.isEmpty() ? new CompoundTag() : encode(stack),
            tag -> tag instanceof CompoundTag compound && compound.isEmpty() ? EMPTY : decode(tag));

    private final Item item;
    private int count;
    /**
     * Holds only components set on this stack; Minecraft also exposes the item's default
     * components, so get on an unset type gives null here where Minecraft may return the default.
     */
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY)
            this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        // Reads the item's default; Minecraft reads the stack's max stack size component, which a
        // stack can override.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty())
            return EMPTY;
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    // Data components. Values are treated as immutable, so copies share them.

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY)
            return null;
        if (value == null)
            return (T) components.remove(type);
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    // NeoForge's overloads taking a holder of the component type (a DeferredHolder).

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
        return getOrDefault(type.get(), fallback);
    }

    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) {
        return set(type.get(), value);
    }

    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) {
        return remove(type.get());
    }

    // Saving

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty())
            throw new IllegalStateException("Cannot encode empty ItemStack");
        return encode(this);
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return OPTIONAL_CODEC.encode(this);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        try {
            return OPTIONAL_CODEC.decode(tag);
        } catch (IllegalArgumentException e) {
            return EMPTY;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Tag encode(ItemStack stack) {
        if (stack.isEmpty())
            throw new IllegalArgumentException("Empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        tag.putInt("count", stack.count);
        CompoundTag components = new CompoundTag();
        // Writes every set component that has a codec; Minecraft writes only the difference from
        // the item's defaults, with markers for removed ones.
        stack.components.forEach((type, value) -> {
            Codec codec = type.codec();
            if (codec != null)
                components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), codec.encode(value));
        });
        if (!components.isEmpty())
            tag.put("components", components);
        return tag;
    }

    private static ItemStack decode(Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id"))
            throw new IllegalArgumentException("Not an item stack: " + tag);
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id")));
        if (item == null || item == Items.AIR)
            throw new IllegalArgumentException("Unknown item " + compound.getString("id"));
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag components = compound.getCompound("components");
        for (String key : components.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null)
                throw new IllegalArgumentException("Unknown data component " + key);
            stack.components.put(type, type.codec().decode(components.get(key)));
        }
        return stack;
    }

    public Component getHoverName() {
        // Minecraft returns the custom name component first when one is set; this stub always asks
        // the item.
        return getItem().getName(this);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public boolean hasFoil() {
        // Minecraft lets the glint override component decide first; this stub asks only the item.
        return getItem().isFoil(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b))
            return false;
        if (a.isEmpty() && b.isEmpty())
            return true;
        return Objects.equals(a.components, b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}

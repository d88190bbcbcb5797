// Stand-in for NeoForge FluidType: a fluid's name and physical properties (here its description id and density).
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

public class FluidType {
    private final String descriptionId;
    private final int density;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.density = properties.density;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    /** Gases (density at or below air's) flow upward and fill tanks from the top. */
    public boolean isLighterThanAir() {
        return density <= 0;
    }

    public static final class Properties {
        private String descriptionId = "fluid_type.neoforge.empty";
        private int density = 1000;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }
    }
}

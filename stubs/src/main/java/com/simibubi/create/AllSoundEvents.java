// Stand-in for Create AllSoundEvents: the frogport's sound events, registered under create:.
package com.simibubi.create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

public final class AllSoundEvents {
    /**
     * Fields are bare SoundEvents here. Create's are SoundEntry wrappers.
     */
    public static final SoundEvent FROGPORT_OPEN = register("frogport_open");
    public static final SoundEvent FROGPORT_CLOSE = register("frogport_close");
    public static final SoundEvent FROGPORT_DEPOSIT = register("frogport_deposit");
    public static final SoundEvent FROGPORT_CATCH = register("frogport_catch");

    private static SoundEvent register(String name) {
        return Registry.register(BuiltInRegistries.SOUND_EVENT, Create.asResource(name),
                SoundEvent.createVariableRangeEvent(Create.asResource(name)));
    }
}

// Stand-in for Create AbstractComputerBehaviour: queues the computer events a block entity raises (no computer attached here).
package com.simibubi.create.compat.computercraft;

import com.simibubi.create.compat.computercraft.events.ComputerEvent;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

public class AbstractComputerBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<AbstractComputerBehaviour> TYPE = new BehaviourType<>("computer");

    /** Every event prepared, in order. */
    public final List<ComputerEvent> preparedEvents = new ArrayList<>();

    public AbstractComputerBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public void prepareComputerEvent(ComputerEvent event) {
        preparedEvents.add(event);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}

// Stand-in for Create BehaviourType: the key a block entity behaviour is stored under.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    private final String name;

    public BehaviourType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

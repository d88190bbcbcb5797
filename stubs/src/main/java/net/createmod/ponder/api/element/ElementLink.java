// Stand-in for Ponder ElementLink: a typed handle to an element a scene creates while it plays.
package net.createmod.ponder.api.element;

import java.util.UUID;

public class ElementLink<T> {
    private final Class<T> elementClass;
    private final UUID id;

    public ElementLink(Class<T> elementClass) {
        this(elementClass, UUID.randomUUID());
    }

    public ElementLink(Class<T> elementClass, UUID id) {
        this.elementClass = elementClass;
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public T cast(Object element) {
        return elementClass.cast(element);
    }
}

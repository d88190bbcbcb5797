// Stand-in for Ponder Selection: a set of block positions in a scene.
package net.createmod.ponder.api.scene;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public class Selection implements Iterable<BlockPos>, Predicate<BlockPos> {
    private final Set<BlockPos> positions;

    public Selection(Collection<BlockPos> positions) {
        this.positions = Collections.unmodifiableSet(new LinkedHashSet<>(positions));
    }

    /** A new selection holding both sets of positions. */
    public Selection add(Selection other) {
        Set<BlockPos> union = new LinkedHashSet<>(positions);
        union.addAll(other.positions);
        return new Selection(union);
    }

    @Override
    public boolean test(BlockPos pos) {
        return positions.contains(pos);
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.iterator();
    }

    public int size() {
        return positions.size();
    }
}

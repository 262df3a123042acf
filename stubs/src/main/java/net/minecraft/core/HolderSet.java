// Stand-in for Minecraft's HolderSet: a fixed list of holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public record HolderSet<T>(List<Holder<T>> contents) implements Iterable<Holder<T>> {
    @SafeVarargs
    public static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new HolderSet<>(List.of(holders));
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(List.copyOf(holders));
    }

    public boolean contains(Holder<T> holder) {
        return contents.contains(holder);
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }
}

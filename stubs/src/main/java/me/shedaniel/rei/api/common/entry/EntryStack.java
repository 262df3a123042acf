// Stand-in for REI's EntryStack: one entry of REI's list, an item or a fluid, equal when the same item or fluid.
package me.shedaniel.rei.api.common.entry;

public final class EntryStack<T> {
    private final T value;
    private final Object key;

    public EntryStack(T value, Object key) {
        this.value = value;
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntryStack<?> e && e.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "EntryStack[" + key + "]";
    }
}

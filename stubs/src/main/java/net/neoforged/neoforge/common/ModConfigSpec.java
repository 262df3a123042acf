// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults and checks, readable once the spec is loaded.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private boolean loaded;

    private ModConfigSpec() {}

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> sections = new ArrayList<>();
        private final Set<String> paths = new HashSet<>();

        /** Comments only document the config file, which this host does not write. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(spec, path(name), defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(spec, path(name), defaultValue, min, max);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return new EnumValue<>(spec, path(name), defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                     Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is ignored in this stub. In NeoForge it supplies the entry
            // that the config screen adds to the list.
            return new ConfigValue<>(spec, path(name), defaultValue, list -> list.stream().allMatch(elementValidator));
        }

        public ModConfigSpec build() {
            if (!sections.isEmpty()) throw new IllegalStateException("Unclosed config sections " + sections);
            return spec;
        }

        private String path(String name) {
            String path = String.join(".", sections) + (sections.isEmpty() ? "" : ".") + name;
            if (!paths.add(path)) throw new IllegalArgumentException("Config value " + path + " defined twice");
            return path;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final ModConfigSpec spec;
        private final String path;
        private final Predicate<? super T> check;
        private T value;

        ConfigValue(ModConfigSpec spec, String path, T defaultValue, Predicate<? super T> check) {
            this.spec = spec;
            this.path = path;
            this.check = check;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (!spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        /** Throws for a value this config option does not accept. */
        public void set(T value) {
            if (value == null || !check.test(value)) throw new IllegalArgumentException("Invalid value for " + path + ": " + value);
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, String path, boolean defaultValue) {
            super(spec, path, defaultValue, Objects::nonNull);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, String path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue, v -> v >= min && v <= max);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(ModConfigSpec spec, String path, E defaultValue) {
            super(spec, path, defaultValue, Objects::nonNull);
        }
    }
}

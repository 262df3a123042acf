// Stand-in for REI's CategoryRegistry: the display categories REI knows, by identifier.
package me.shedaniel.rei.api.client.registry.category;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

public final class CategoryRegistry {
    public record CategoryConfiguration<T extends Display>(DisplayCategory<T> getCategory) {
        public CategoryIdentifier<? extends T> getCategoryIdentifier() {
            return getCategory.getCategoryIdentifier();
        }
    }

    private static final CategoryRegistry INSTANCE = new CategoryRegistry();
    private final Map<CategoryIdentifier<?>, CategoryConfiguration<?>> categories = new LinkedHashMap<>();

    public static CategoryRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends Display> void add(DisplayCategory<T> category) {
        categories.put(category.getCategoryIdentifier(), new CategoryConfiguration<>(category));
    }

    public synchronized Stream<CategoryConfiguration<?>> stream() {
        return List.copyOf(categories.values()).stream();
    }
}

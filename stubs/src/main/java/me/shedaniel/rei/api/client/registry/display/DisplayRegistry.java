// Stand-in for REI's DisplayRegistry: categories, their displays, and visibility predicates asked in order.
package me.shedaniel.rei.api.client.registry.display;

import dev.architectury.event.EventResult;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

public final class DisplayRegistry {
    public interface DisplayVisibilityPredicate {
        EventResult handleDisplay(DisplayCategory<?> category, Display display);
    }

    private final Map<CategoryIdentifier<?>, DisplayCategory<?>> categories = new LinkedHashMap<>();
    private final Map<CategoryIdentifier<?>, List<Display>> displays = new LinkedHashMap<>();
    private final List<DisplayVisibilityPredicate> predicates = new ArrayList<>();

    public void addCategory(DisplayCategory<?> category) {
        categories.put(category.getCategoryIdentifier(), category);
        CategoryRegistry.getInstance().add(category);
    }

    public void add(Display display) {
        if (!categories.containsKey(display.getCategoryIdentifier()))
            throw new IllegalArgumentException("No category " + display.getCategoryIdentifier().getIdentifier());
        displays.computeIfAbsent(display.getCategoryIdentifier(), c -> new ArrayList<>()).add(display);
    }

    public void registerVisibilityPredicate(DisplayVisibilityPredicate predicate) {
        predicates.add(predicate);
    }

    /** The first predicate that interrupts decides; with none, the display shows. */
    public boolean isDisplayVisible(Display display) {
        DisplayCategory<?> category = categories.get(display.getCategoryIdentifier());
        // Predicates are asked here in the order they were registered, while REI sorts visibility
        // predicates by their priority before asking them.
        for (DisplayVisibilityPredicate predicate : predicates) {
            EventResult result = predicate.handleDisplay(category, display);
            if (result.interruptsFurtherEvaluation()) return result.value() != Boolean.FALSE;
        }
        return true;
    }

    public List<Display> visibleDisplays(CategoryIdentifier<?> category) {
        return displays.getOrDefault(category, List.of()).stream().filter(this::isDisplayVisible).toList();
    }
}

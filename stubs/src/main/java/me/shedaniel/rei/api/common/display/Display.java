// Stand-in for REI's Display: one recipe as REI shows it.
package me.shedaniel.rei.api.common.display;

import java.util.Optional;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import net.minecraft.resources.ResourceLocation;

public interface Display {
    CategoryIdentifier<?> getCategoryIdentifier();

    default Optional<ResourceLocation> getDisplayLocation() {
        return Optional.empty();
    }
}

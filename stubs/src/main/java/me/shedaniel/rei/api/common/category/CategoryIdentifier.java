// Stand-in for REI's CategoryIdentifier: the id of a display category.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

public record CategoryIdentifier<D extends Display>(ResourceLocation getIdentifier) {
}

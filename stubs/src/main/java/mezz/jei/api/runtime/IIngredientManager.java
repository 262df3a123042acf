// Stand-in for JEI's IIngredientManager: the ingredient lists JEI shows, changed at runtime.
package mezz.jei.api.runtime;

import java.util.Collection;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public interface IIngredientManager {
    <V> Collection<V> getAllIngredients(IIngredientType<V> type);

    default Collection<ItemStack> getAllItemStacks() {
        return getAllIngredients(VanillaTypes.ITEM_STACK);
    }

    <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);

    <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);
}

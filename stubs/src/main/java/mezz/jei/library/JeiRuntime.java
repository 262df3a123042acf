// Stand-in for JEI's runtime: ingredient lists, categories with their recipes, hidden recipes, plugins.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

public final class JeiRuntime implements IJeiRuntime, IIngredientManager, IRecipeManager {
    private record Category(IRecipeCategory<?> category, List<Object> recipes, Set<Object> hidden) {}

    private final Map<IIngredientType<?>, List<Object>> ingredients = new LinkedHashMap<>();
    private final Map<RecipeType<?>, Category> categories = new LinkedHashMap<>();
    private final List<IModPlugin> plugins = new ArrayList<>();

    /** Calls each plugin's onRuntimeAvailable with this runtime. */
    public void start(List<? extends IModPlugin> mods) {
        plugins.addAll(mods);
        for (IModPlugin plugin : mods) plugin.onRuntimeAvailable(this);
    }

    public <T> void addCategory(IRecipeCategory<T> category, Collection<? extends T> recipes) {
        categories.put(category.getRecipeType(), new Category(category, new ArrayList<>(recipes), identitySet()));
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> type) {
        return List.copyOf((List<V>) ingredients.getOrDefault(type, List.of()));
    }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> added) {
        List<Object> list = ingredients.computeIfAbsent(type, t -> new ArrayList<>());
        Set<Object> present = identitySet();
        present.addAll(list);
        for (V v : added) if (present.add(v)) list.add(v);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> removed) {
        Set<Object> gone = identitySet();
        gone.addAll(removed);
        List<Object> list = ingredients.get(type);
        if (list != null) list.removeIf(gone::contains);
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return new IRecipeCategoriesLookup() {
            @Override
            public IRecipeCategoriesLookup includeHidden() {
                return this; // no category is hidden in this runtime yet
            }

            @Override
            public Stream<IRecipeCategory<?>> get() {
                return List.copyOf(categories.values()).stream().map(Category::category);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type) {
        Category c = categories.get(type);
        return new IRecipeLookup<>() {
            private boolean hidden;

            @Override
            public IRecipeLookup<R> includeHidden() {
                hidden = true;
                return this;
            }

            @Override
            public Stream<R> get() {
                if (c == null) return Stream.empty();
                return List.copyOf(c.recipes()).stream().filter(r -> hidden || !c.hidden().contains(r)).map(r -> (R) r);
            }
        };
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> type, Collection<T> recipes) {
        Category c = categories.get(type);
        if (c != null) c.hidden().addAll(recipes);
    }

    @Override
    public <T> void unhideRecipes(RecipeType<T> type, Collection<T> recipes) {
        Category c = categories.get(type);
        if (c != null) recipes.forEach(c.hidden()::remove);
    }

    /**
     * Ingredients and hidden recipes are matched by identity in this stub, so an equal but
     * separate object, such as a copied ItemStack, is not found or removed; JEI matches
     * ingredients by their unique id instead.
     */
    private static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }
}

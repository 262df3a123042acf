// Stand-in for EMI's EmiRecipeManager: the categories and recipes EMI shows.
package dev.emi.emi.api.recipe;

import java.util.List;

public interface EmiRecipeManager {
    List<EmiRecipeCategory> getCategories();
}

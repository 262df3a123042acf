// Stand-in for EMI's EmiApi: what EMI shows now, from its last reload.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipeManager;
import dev.emi.emi.runtime.EmiReloadManager;

public final class EmiApi {
    private EmiApi() {}

    public static EmiRecipeManager getRecipeManager() {
        return () -> EmiReloadManager.registry().categories();
    }
}

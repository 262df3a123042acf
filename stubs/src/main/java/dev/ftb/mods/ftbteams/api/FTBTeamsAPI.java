// Stand-in for FTB Teams' FTBTeamsAPI: the team manager, once one is loaded.
package dev.ftb.mods.ftbteams.api;

import org.jetbrains.annotations.Nullable;

public final class FTBTeamsAPI {
    private static final API API = new API();

    private FTBTeamsAPI() {}

    public static API api() {
        return API;
    }

    public static final class API {
        @Nullable private volatile TeamManager manager;

        public boolean isManagerLoaded() {
            return manager != null;
        }

        public TeamManager getManager() {
            TeamManager m = manager;
            if (m == null) throw new IllegalStateException("FTB Teams manager is not loaded");
            return m;
        }

        /** Host hook: a manager per server (null when it stops). */
        public void setManager(@Nullable TeamManager manager) {
            this.manager = manager;
        }
    }
}

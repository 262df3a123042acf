/*
 * Declares the config shared by both sides: one boolean that decides whether /stage is registered
 * next to /quaridex. The spec is built right after that value is defined.
 */
package dev.quaridex.core.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CommonConfig
{
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue STAGE_ALIAS;

    private CommonConfig()
    {
    }

    static
    {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        STAGE_ALIAS = b.comment("Also register /stage as a shorter alias of /quaridex. Disable if another mod owns /stage.")
                .define("registerStageAlias", true);

        SPEC = b.build();
    }
}

/*
 * Declares the client-side display settings as a NeoForge config spec. The static block defines
 * three boolean toggles and then builds SPEC, so every value field is assigned before the spec
 * exists.
 */
package dev.quaridex.core.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig
{
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue HIDE_NAMES;
    public static final ModConfigSpec.BooleanValue SHOW_REQUIREMENTS;
    public static final ModConfigSpec.BooleanValue SHOW_LOCK_ICON;

    private ClientConfig()
    {
    }

    static
    {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // All three toggles default to true, so a fresh client hides names, lists missing stages
        // and draws the padlock.
        HIDE_NAMES = b.comment("Show restricted items under their hidden name (e.g. \"Unfamiliar Item\") everywhere: tooltips, hotbar, Jade.")
                .define("hideNames", true);
        SHOW_REQUIREMENTS = b.comment("List the missing stages in the tooltip of restricted items.")
                .define("showRequirementsInTooltip", true);
        SHOW_LOCK_ICON = b.comment("Draw a padlock on locked items in inventories and recipe viewers.")
                .define("showLockIcon", true);

        SPEC = b.build();
    }
}

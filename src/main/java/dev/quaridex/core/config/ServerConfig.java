/*
 * Declares the server settings as one NeoForge config spec, grouped into the sections bypass,
 * stages, items, world, recipes and messages by push/pop pairs. Each push is matched by a pop
 * before the next section begins; without it, later keys would nest under the previous section.
 * The enums below give the allowed values for the enum-typed options. SPEC is built only after
 * every value has been defined.
 */
package dev.quaridex.core.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig
{
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue CREATIVE_BYPASS;
    public static final ModConfigSpec.BooleanValue SPECTATOR_BYPASS;
    public static final ModConfigSpec.IntValue OP_BYPASS_LEVEL;

    public static final ModConfigSpec.EnumValue<TeamProviderMode> TEAM_PROVIDER;
    public static final ModConfigSpec.IntValue MESSAGE_COOLDOWN_TICKS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FAKE_PLAYERS;
    public static final ModConfigSpec.EnumValue<DependencyMode> DEPENDENCY_MODE;
    public static final ModConfigSpec.BooleanValue STRICT_STAGES;

    public static final ModConfigSpec.EnumValue<ToolMining> RESTRICTED_TOOL_MINING;
    public static final ModConfigSpec.IntValue INVENTORY_RESCAN_TICKS;

    public static final ModConfigSpec.BooleanValue EVICT_ON_LOGIN;

    public static final ModConfigSpec.EnumValue<AutomationPolicy> AUTOMATION_POLICY;
    /**
     * Both use the two-valued Policy, unlike AUTOMATION_POLICY, which adds OWNER.
     */
    public static final ModConfigSpec.EnumValue<Policy> UNOWNED_POLICY;
    public static final ModConfigSpec.EnumValue<Policy> CONTEXTLESS_POLICY;

    private ServerConfig()
    {
    }

    static
    {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Section names become TOML tables in the config file, so creativeBypass is stored under
        // [bypass].
        b.push("bypass");
        CREATIVE_BYPASS = b.comment("Players in creative mode ignore all restrictions.")
                .define("creativeBypass", true);
        SPECTATOR_BYPASS = b.comment("Players in spectator mode ignore all restrictions.")
                .define("spectatorBypass", true);
        // Values outside 0 to 4 fail validation, and 4 is the highest vanilla permission level.
        OP_BYPASS_LEVEL = b.comment("Players with at least this permission level ignore all restrictions. 0 disables the bypass.")
                .defineInRange("opBypassLevel", 0, 0, 4);
        b.pop();

        b.push("stages");
        TEAM_PROVIDER = b.comment(
                        "Where team-scoped stages get team membership from.",
                        "AUTO picks the best installed provider (FTB Teams if present), falling back to VANILLA scoreboard teams.")
                .defineEnum("teamProvider", TeamProviderMode.AUTO);
        // The validator accepts only strings containing '=', so "Bot=tier1" passes and "Bot" alone
        // is rejected. The supplier gives "*=" as the starting value for a newly added entry, and
        // the default is an empty list.
        FAKE_PLAYERS = b.comment(
                        "Stages given to fake players (machines, automation), as \"<name or uuid>=stage1,stage2\".",
                        "Use \"*=...\" to set the stages for any fake player that has no explicit entry.")
                .defineListAllowEmpty("fakePlayers", List.of(), () -> "*=", o -> o instanceof String s && s.contains("="));
        DEPENDENCY_MODE = b.comment(
                        "How a stage's \"requires\" (from its definition) is handled when it is granted.",
                        "GRANT_PARENTS also grants missing prerequisites; REFUSE skips the grant; IGNORE grants it anyway.")
                .defineEnum("dependencyMode", DependencyMode.GRANT_PARENTS);
        // Defaults to false, so a rule naming an undefined stage only draws a warning unless a
        // pack opts in.
        STRICT_STAGES = b.comment("When stage definitions exist: rules that mention an undefined stage are rejected (true) or only warned about (false).")
                .define("strictStages", false);
        b.pop();

        b.push("items");
        RESTRICTED_TOOL_MINING = b.comment(
                        "What happens when a player mines while holding a tool they may not use (action \"mine\").",
                        "BARE_HAND mines as if the hand were empty; DENY prevents breaking blocks at all.")
                .defineEnum("restrictedToolMining", ToolMining.BARE_HAND);
        // The range is 0 to 1200 ticks. The default of 20 gives one full recheck per second at the
        // standard 20 ticks per second, and the ceiling is one minute.
        INVENTORY_RESCAN_TICKS = b.comment(
                        "Inventories are rechecked whenever they change. Items inserted without marking the inventory changed",
                        "(/give, some mods) are caught by a full recheck every this many ticks. 0 disables the periodic recheck.")
                .defineInRange("inventoryRescanTicks", 20, 0, 1200);
        b.pop();

        b.push("world");
        EVICT_ON_LOGIN = b.comment("Players who log in inside a dimension they may not enter are moved to the world spawn.")
                .define("evictOnLogin", true);
        b.pop();

        b.push("recipes");
        AUTOMATION_POLICY = b.comment(
                        "Recipe gating for machines with no player present (furnaces, campfires, crafters).",
                        "OWNER uses the stages of the player who placed the block; ALLOW never gates them; DENY always blocks locked recipes.")
                .defineEnum("automationPolicy", AutomationPolicy.OWNER);
        UNOWNED_POLICY = b.comment("With automationPolicy = OWNER: what to do for machines nobody owns (placed before this mod, or by non-players).")
                .defineEnum("unownedPolicy", Policy.ALLOW);
        CONTEXTLESS_POLICY = b.comment(
                        "Recipe lookups made by other mods' machines and grids where no player or owner can be found.",
                        "ALLOW keeps them working; DENY blocks every recipe that is locked by any rule.")
                .defineEnum("contextlessPolicy", Policy.ALLOW);
        b.pop();

        b.push("messages");
        // The default of 60 ticks is three seconds at 20 ticks per second.
        MESSAGE_COOLDOWN_TICKS = b.comment("Minimum ticks between repeated restriction messages to the same player.")
                .defineInRange("messageCooldownTicks", 60, 0, 1200);
        b.pop();

        SPEC = b.build();
    }

    /**
     * defineEnum options store the constant name in the config file. Renaming a constant here or
     * in the other enums used by options breaks existing files that use the old name.
     */
    public enum TeamProviderMode
    {
        AUTO, FTBTEAMS, VANILLA, NONE
    }

    public enum ToolMining
    {
        BARE_HAND, DENY
    }

    public enum DependencyMode
    {
        GRANT_PARENTS, REFUSE, IGNORE
    }

    /**
     * Shared by unownedPolicy and contextlessPolicy, so a constant added here becomes a choice for
     * both.
     */
    public enum Policy
    {
        ALLOW, DENY
    }

    public enum AutomationPolicy
    {
        OWNER, ALLOW, DENY
    }

    /**
     * How recipe viewers judge a recipe by its inputs (see SlotRule). No option selects one in
     * this version.
     */
    public enum RecipeHiding
    {
        OUTPUT, INPUTS, STRICT
    }
}

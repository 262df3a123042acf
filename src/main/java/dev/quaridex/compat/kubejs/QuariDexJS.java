package dev.quaridex.compat.kubejs;

import com.mojang.serialization.JsonOps;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.core.enforce.Restrictions;

import java.util.Locale;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The {@code QuariDex} binding available in KubeJS scripts: queries and direct stage control. */
public final class QuariDexJS {
    private QuariDexJS() {}

    public static boolean has(Player player, String stage) {
        return QuariDexAPI.has(player, stage);
    }

    /** Evaluate a stage requirement (see {@link StageRequirement}). */
    public static boolean test(Player player, Object requirement) {
        // Unlike restriction parsing, this uses plain JsonOps with no registry lookup. A decode
        // error becomes an IllegalArgumentException.
        StageRequirement parsed = StageRequirement.CODEC.parse(JsonOps.INSTANCE, JsValues.toJson(requirement))
                .getOrThrow(IllegalArgumentException::new);
        return QuariDexAPI.test(player, parsed);
    }

    public static Set<String> stages(Player player) {
        return QuariDexAPI.getStages(player).asSet();
    }

    public static boolean grant(ServerPlayer player, String stage) {
        // true only when the grant returned a non-empty result.
        return !QuariDexAPI.grant(player, stage).isEmpty();
    }

    public static boolean revoke(ServerPlayer player, String stage) {
        return !QuariDexAPI.revoke(player, stage).isEmpty();
    }

    public static void clear(ServerPlayer player) {
        // Clears by UUID, so only the player's id is used.
        QuariDexAPI.clear(player.getUUID());
    }

    /** Grant/revoke/check a global stage. */
    public static boolean grantGlobal(String stage) {
        return !QuariDexAPI.global().grant(stage).isEmpty();
    }

    public static boolean revokeGlobal(String stage) {
        return !QuariDexAPI.global().revoke(stage).isEmpty();
    }

    public static boolean hasGlobal(String stage) {
        return QuariDexAPI.global().has(stage);
    }

    /** Grant/revoke a stage on the player's team (false without one). */
    public static boolean grantTeam(ServerPlayer player, String stage) {
        // A player without a team gives false, and nothing is granted.
        return QuariDexAPI.team(player).map(team -> !team.grant(stage).isEmpty()).orElse(false);
    }

    public static boolean revokeTeam(ServerPlayer player, String stage) {
        return QuariDexAPI.team(player).map(team -> !team.revoke(stage).isEmpty()).orElse(false);
    }

    /** Whether any item restriction applies to this item for the player. */
    public static boolean isLocked(Player player, ItemStack stack) {
        // Passes a null action; any non-null result counts as locked.
        return Restrictions.item(player, stack, null) != null;
    }

    /** Check a specific action by its {@link ItemAction} name, case-insensitive. */
    public static boolean isLocked(Player player, ItemStack stack, String action) {
        // valueOf throws IllegalArgumentException for an unknown action name.
        return Restrictions.isBlocked(player, stack, ItemAction.valueOf(action.toUpperCase(Locale.ROOT)));
    }
}

/*
 * Builds the Brigadier command tree for the quaridex root command and carries out each subcommand
 * against the shared StageManager, StageDefinitions and RestrictionManager. Stage grants and
 * revokes work on players, teams and the global scope, and each one reports back through
 * translatable keys. Diagnostic subcommands list a player's stages, check a single stage, explain
 * which item rules decide the held item, and write a rule dump or run a GameStages import. Nearly
 * every executor returns a count of changes or matches, so the command result can be used by other
 * commands. A stage alias that redirects to the same tree is registered only when the config flag
 * is set.
 */
package dev.quaridex.core.command;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.serialization.JsonOps;

import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.core.config.CommonConfig;
import dev.quaridex.core.definition.StageDefinitions;
import dev.quaridex.core.enforce.Restrictions;
import dev.quaridex.core.restriction.RestrictionManager;
import dev.quaridex.core.stage.StageManager;
import dev.quaridex.core.team.TeamProviders;
import dev.quaridex.core.tools.GameStagesImport;
import dev.quaridex.core.tools.RuleDump;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

/** Stage grants, item-rule diagnostics and dumps, with {@code /stage} as an optional alias. */
public final class QuariDexCommands {

    /**
     * Thrown by resolveTeam when the active team provider cannot resolve the typed name; the
     * message shows the name exactly as typed.
     */
    private static final DynamicCommandExceptionType UNKNOWN_TEAM = new DynamicCommandExceptionType(
            name -> Component.translatable("commands.quaridex.unknown_team", name));

    /**
     * Suggestions are the union of defined stages and every stage already held in the store, so
     * stages granted outside the definitions still complete. The TreeSet removes duplicates and
     * sorts the list. getOrNull can return null, and then only the definitions are offered.
     */
    private static final SuggestionProvider<CommandSourceStack> KNOWN_STAGES = (context, builder) -> {
        var manager = StageManager.getOrNull();
        Set<String> known = new TreeSet<>(StageDefinitions.server().all().keySet());
        if (manager != null) known.addAll(manager.store().allStages());
        return SharedSuggestionProvider.suggest(known, builder);
    };

    /**
     * Holds only static members and is never instantiated.
     */
    private QuariDexCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand needs permission level 2 except import, which needs 3, and plain list,
        // which any source may run on itself. Listing another player still needs level 2, because
        // that check sits on the target argument rather than on the list literal.
        LiteralArgumentBuilder<CommandSourceStack> root = literal("quaridex")
                .then(literal("grant").requires(s -> s.hasPermission(2))
                        .then(argument("targets", GameProfileArgument.gameProfile())
                                .then(stageArg().executes(ctx -> grant(ctx, false))
                                        .then(argument("silent", BoolArgumentType.bool())
                                                .executes(ctx -> grant(ctx, BoolArgumentType.getBool(ctx, "silent")))))))
                .then(literal("revoke").requires(s -> s.hasPermission(2))
                        .then(argument("targets", GameProfileArgument.gameProfile())
                                .then(stageArg().executes(ctx -> revoke(ctx, false))
                                        .then(argument("silent", BoolArgumentType.bool())
                                                .executes(ctx -> revoke(ctx, BoolArgumentType.getBool(ctx, "silent")))))))
                .then(literal("grantall").requires(s -> s.hasPermission(2))
                        .then(argument("targets", GameProfileArgument.gameProfile())
                                .executes(QuariDexCommands::grantAll)))
                .then(literal("clear").requires(s -> s.hasPermission(2))
                        .then(argument("targets", GameProfileArgument.gameProfile())
                                .executes(QuariDexCommands::clear)))
                .then(literal("list")
                        .executes(ctx -> listSelf(ctx.getSource()))
                        .then(argument("target", EntityArgument.player()).requires(s -> s.hasPermission(2))
                                .executes(ctx -> list(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))))
                .then(literal("check").requires(s -> s.hasPermission(2))
                        .then(argument("target", EntityArgument.player())
                                .then(stageArg().executes(QuariDexCommands::check))))
                .then(literal("dump").requires(s -> s.hasPermission(2))
                        .executes(QuariDexCommands::dump))
                .then(literal("import").requires(s -> s.hasPermission(3))
                        .then(literal("gamestages").executes(QuariDexCommands::importGameStages)))
                .then(literal("why").requires(s -> s.hasPermission(2))
                        .then(argument("target", EntityArgument.player()).executes(QuariDexCommands::why)))
                .then(literal("global").requires(s -> s.hasPermission(2))
                        .then(literal("grant").then(stageArg().executes(ctx -> global(ctx, true))))
                        .then(literal("revoke").then(stageArg().executes(ctx -> global(ctx, false))))
                        .then(literal("list").executes(QuariDexCommands::globalList)))
                .then(literal("team").requires(s -> s.hasPermission(2))
                        .then(literal("grant").then(teamArg().then(stageArg().executes(ctx -> team(ctx, true)))))
                        .then(literal("revoke").then(teamArg().then(stageArg().executes(ctx -> team(ctx, false)))))
                        .then(literal("list").then(teamArg().executes(QuariDexCommands::teamList))));

        // The alias flag is read only at the moment register runs. The redirect reuses the
        // registered node, so the stage alias takes the same arguments and permission checks as
        // the main command.
        var node = dispatcher.register(root);
        if (CommonConfig.STAGE_ALIAS.get()) {
            dispatcher.register(literal("stage").redirect(node));
        }
    }

    /**
     * Each call builds a fresh argument named stage, so every branch can read it back through
     * StageArgument.getStage under that one name.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> stageArg() {
        return argument("stage", StageArgument.stage()).suggests(KNOWN_STAGES);
    }

    /**
     * Suggestions come from the scoreboard, but resolveTeam resolves names through TeamProviders,
     * so a suggested name may still be rejected as unknown.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> teamArg() {
        return argument("team", StringArgumentType.string())
                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                        ctx.getSource().getServer().getScoreboard().getTeamNames(), builder));
    }

    /**
     * grantPlayer returns the stages it actually added. An empty result means the player already
     * had the stage, so that player is skipped, not counted and not notified. For example, with
     * three targets where one already holds the stage, changed ends at 2.
     */
    private static int grant(CommandContext<CommandSourceStack> ctx, boolean silent) throws CommandSyntaxException {
        String stage = StageArgument.getStage(ctx, "stage");
        var targets = profiles(ctx, "targets");
        int changed = 0;
        for (var profile : targets) {
            if (StageManager.get().grantPlayer(profile.getId(), List.of(stage)).isEmpty()) continue;
            changed++;
            notifyTarget(ctx.getSource(), profile.getId(), silent, Component.translatable("message.quaridex.granted", stage));
        }
        return feedback(ctx.getSource(), "grant", stage, targets, changed);
    }

    /**
     * Mirrors grant. A target that lacked the stage yields an empty result and is neither counted
     * nor notified.
     */
    private static int revoke(CommandContext<CommandSourceStack> ctx, boolean silent) throws CommandSyntaxException {
        String stage = StageArgument.getStage(ctx, "stage");
        var targets = profiles(ctx, "targets");
        int changed = 0;
        for (var profile : targets) {
            if (StageManager.get().revokePlayer(profile.getId(), List.of(stage)).isEmpty()) continue;
            changed++;
            notifyTarget(ctx.getSource(), profile.getId(), silent, Component.translatable("message.quaridex.revoked", stage));
        }
        return feedback(ctx.getSource(), "revoke", stage, targets, changed);
    }

    /**
     * Grants every defined stage to each target and sums the stages that were actually new. With
     * five definitions and two players, one already holding two of them, the total is 5 + 3 = 8.
     * No per-player message is sent.
     */
    private static int grantAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var targets = profiles(ctx, "targets");
        List<String> all = List.copyOf(StageDefinitions.server().all().keySet());
        int granted = 0;
        for (var profile : targets) granted += StageManager.get().grantPlayer(profile.getId(), all).size();
        // Copied into an effectively final local so the feedback lambda can capture it.
        int total = granted;
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.quaridex.grantall.success", total, targets.size()), true);
        return total;
    }

    private static int clear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var targets = profiles(ctx, "targets");
        int removed = 0;
        // Sums the stages each player lost, so a player who held nothing adds 0.
        for (var profile : targets) removed += StageManager.get().clearPlayer(profile.getId()).size();
        int total = removed;
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.quaridex.clear.success", total, targets.size()), true);
        return total;
    }

    private static int listSelf(CommandSourceStack source) throws CommandSyntaxException {
        // getPlayerOrException fails when the source is not a player, such as the console.
        return list(source, source.getPlayerOrException());
    }

    private static int list(CommandSourceStack source, ServerPlayer target) {
        // Shows the player's own stored stages apart from the effective set. The result is the
        // effective count, and the team column shows "-" when the player has no team.
        var manager = StageManager.get();
        var effective = manager.stages(target);
        var own = manager.store().player(target.getUUID());
        String team = manager.teamOf(target.getUUID()).orElse("-");
        source.sendSuccess(() -> Component.translatable("commands.quaridex.list.header", target.getDisplayName(), effective.size(), team), false);
        source.sendSuccess(() -> Component.translatable("commands.quaridex.list.player", join(own)), false);
        source.sendSuccess(() -> Component.translatable("commands.quaridex.list.effective", join(effective.asSet())), false);
        return effective.size();
    }

    private static int check(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        String stage = StageArgument.getStage(ctx, "stage");
        boolean has = StageManager.get().stages(target).has(stage);
        ctx.getSource().sendSuccess(() -> has
                ? Component.translatable("commands.quaridex.check.has", target.getDisplayName(), stage)
                : Component.translatable("commands.quaridex.check.missing", target.getDisplayName(), stage), false);
        // Returning 1 or 0 lets the command act as a yes/no test for other commands.
        return has ? 1 : 0;
    }

    private static int dump(CommandContext<CommandSourceStack> ctx) {
        try {
            // The dump always overwrites config/quaridex/dump.md. An IOException is reported to
            // the sender and the command returns 0.
            Path file = RuleDump.write(ctx.getSource().getServer(),
                    FMLPaths.CONFIGDIR.get().resolve("quaridex").resolve("dump.md"));
            // Reports the path that RuleDump.write returned, and the command returns 1 on success.
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.quaridex.dump.success", file.toString()), false);
            return 1;
        } catch (IOException e) {
            ctx.getSource().sendFailure(Component.translatable("commands.quaridex.dump.failed", e.getMessage()));
            return 0;
        }
    }

    private static int importGameStages(CommandContext<CommandSourceStack> ctx) {
        try {
            // The import result is the number of imported stages; the player and skipped counts
            // appear only in the message.
            var res = GameStagesImport.run(ctx.getSource().getServer());
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.quaridex.import.success",
                    res.stages(), res.players(), res.skipped()), true);
            return res.stages();
        } catch (IOException e) {
            ctx.getSource().sendFailure(Component.translatable("commands.quaridex.import.failed", e.getMessage()));
            return 0;
        }
    }

    /** Why does the player's held item behave the way it does? */
    private static int why(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        ItemStack held = target.getMainHandItem();
        CommandSourceStack source = ctx.getSource();
        // matching holds every item rule that applies to the held stack regardless of stages. When
        // there are none, the command reports that and returns 0 before any stage lookup.
        var matching = RestrictionManager.server().items().matching(held);
        if (matching.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("commands.quaridex.why.none", held.getDisplayName()), false);
            return 0;
        }
        var stages = StageManager.get().stages(target);
        // Exemption only adds a marker to the header. The met/unmet status of each rule below is
        // still computed from the player's stages.
        boolean exempt = Restrictions.isExempt(target);
        source.sendSuccess(() -> Component.translatable("commands.quaridex.why.header",
                held.getDisplayName(), matching.size(), exempt ? Component.translatable("commands.quaridex.why.exempt") : ""), false);
        for (var entry : matching) {
            var rule = entry.rule();
            boolean met = rule.requires().test(stages);
            // The requirement is turned into JSON text through its codec for display, and
            // getOrThrow throws if encoding fails.
            String requires = StageRequirement.CODEC.encodeStart(JsonOps.INSTANCE, rule.requires())
                    .getOrThrow().toString();
            // Lists the actions this rule blocks, in ItemAction declaration order and lower case.
            String actions = Arrays.stream(ItemAction.values())
                    .filter(rule::blocks).map(a -> a.name().toLowerCase(Locale.ROOT))
                    .collect(Collectors.joining(", "));
            source.sendSuccess(() -> Component.literal(" - " + entry.id() + " ")
                    .append(Component.translatable(met ? "commands.quaridex.why.met" : "commands.quaridex.why.unmet")
                            .withStyle(met ? ChatFormatting.GREEN : ChatFormatting.RED))
                    .append(Component.literal(" requires " + requires + "; blocks: " + actions).withStyle(ChatFormatting.GRAY)), false);
        }
        // For each action, find picks the rule that wins given the current stages, and the winners
        // are grouped by rule id. LinkedHashMap keeps the ids in the order they first win, which
        // follows enum order. For example, if rule A wins use and place and rule B wins hold, two
        // lines are printed: A with "use, place" and B with "hold=<mode>".
        Map<ResourceLocation, List<String>> decided = new LinkedHashMap<>();
        for (var action : ItemAction.values()) {
            var winner = RestrictionManager.server().items().find(held, stages, action);
            if (winner != null) {
                String label = action.name().toLowerCase(Locale.ROOT);
                // For HOLD, the label also names the hold mode that the winning rule applies.
                if (action == ItemAction.HOLD) {
                    label += "=" + winner.rule().actions().hold().getSerializedName();
                }
                decided.computeIfAbsent(winner.id(), k -> new ArrayList<>()).add(label);
            }
        }
        decided.forEach((ruleId, actionList) -> source.sendSuccess(() -> Component.translatable(
                "commands.quaridex.why.decides", ruleId.toString(), String.join(", ", actionList)
        ).withStyle(ChatFormatting.YELLOW), false));
        // The result counts matching rules, not deciding ones.
        return matching.size();
    }

    private static int global(CommandContext<CommandSourceStack> ctx, boolean grant) {
        String stage = StageArgument.getStage(ctx, "stage");
        // The returned collection holds only stages whose state really changed, which selects the
        // unchanged or success key and sets the result.
        var changed = grant ? StageManager.get().grantGlobal(List.of(stage))
                : StageManager.get().revokeGlobal(List.of(stage));
        String key = "commands.quaridex.global." + (grant ? "grant" : "revoke") + (changed.isEmpty() ? ".unchanged" : ".success");
        ctx.getSource().sendSuccess(() -> Component.translatable(key, stage), true);
        return changed.size();
    }

    private static int globalList(CommandContext<CommandSourceStack> ctx) {
        // Shows only the global scope, sorted by join.
        var stages = StageManager.get().store().global();
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.quaridex.global.list", join(stages)), false);
        return stages.size();
    }

    private static int team(CommandContext<CommandSourceStack> ctx, boolean grant) throws CommandSyntaxException {
        // The team is resolved before the stage is read, so an unknown team fails first. The
        // resolved name, which may differ from the typed one, is what gets stored and shown.
        String team = resolveTeam(ctx);
        String stage = StageArgument.getStage(ctx, "stage");
        var changed = grant ? StageManager.get().grantTeam(team, List.of(stage))
                : StageManager.get().revokeTeam(team, List.of(stage));
        String key = "commands.quaridex.team." + (grant ? "grant" : "revoke") + (changed.isEmpty() ? ".unchanged" : ".success");
        ctx.getSource().sendSuccess(() -> Component.translatable(key, stage, team), true);
        return changed.size();
    }

    private static int teamList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String team = resolveTeam(ctx);
        // Reads only the stages stored for the team itself, using the resolved team name.
        var stages = StageManager.get().store().team(team);
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.quaridex.team.list", team, join(stages)), false);
        return stages.size();
    }

    private static String resolveTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "team");
        // The provider decides which names are valid. An empty result becomes the UNKNOWN_TEAM
        // error.
        return TeamProviders.current().resolveTeam(ctx.getSource().getServer(), name)
                .orElseThrow(() -> UNKNOWN_TEAM.create(name));
    }

    /**
     * Resolves game profiles for the argument. Without a profile cache, plain (non-selector)
     * names are looked up among the online players instead; an unmatched name fails with
     * {@code unknown_player}.
     */
    @SuppressWarnings("unchecked")
    private static Collection<GameProfile> profiles(CommandContext<CommandSourceStack> ctx, String arg) throws CommandSyntaxException {
        MinecraftServer server = ctx.getSource().getServer();
        // When a profile cache exists, or the argument is a selector that resolves from online
        // entities, the standard resolution is used.
        if (server.getProfileCache() != null
                || ctx.getArgument(arg, GameProfileArgument.Result.class) instanceof GameProfileArgument.SelectorResult) {
            return GameProfileArgument.getGameProfiles(ctx, arg);
        }
        // Otherwise the raw text typed for the argument is taken from its parsed node's range in
        // the input and looked up as an exact online player name. This path yields at most one
        // profile.
        for (ParsedCommandNode<CommandSourceStack> node : ctx.getNodes()) {
            if (!node.getNode().getName().equals(arg)) continue;
            ServerPlayer online = server.getPlayerList().getPlayerByName(node.getRange().get(ctx.getInput()));
            if (online != null) return List.of(online.getGameProfile());
        }
        // Reached when no parsed node has that name or the named player is not online.
        throw GameProfileArgument.ERROR_UNKNOWN_PLAYER.create();
    }

    private static void notifyTarget(CommandSourceStack source, UUID target, boolean silent, Component message) {
        // When the source asked for silence, or the target is offline (for example a cached
        // profile), no message is sent.
        if (silent) return;
        ServerPlayer player = source.getServer().getPlayerList().getPlayer(target);
        if (player != null) player.sendSystemMessage(message);
    }

    private static int feedback(CommandSourceStack source, String action, String stage,
                                 Collection<GameProfile> targets, int changed) {
        // A single target gets a named unchanged or success message. Any other count, including an
        // empty collection, gets the multiple message with the changed and total counts.
        if (targets.size() == 1) {
            String name = targets.iterator().next().getName();
            String key = "commands.quaridex." + action + (changed == 0 ? ".unchanged" : ".success");
            source.sendSuccess(() -> Component.translatable(key, stage, name), true);
        } else {
            source.sendSuccess(() -> Component.translatable(
                    "commands.quaridex." + action + ".multiple", stage, changed, targets.size()), true);
        }
        return changed;
    }

    private static String join(Collection<String> stages) {
        // Sorts a copy so output order does not depend on the collection type. "-" stands in for
        // an empty set.
        return stages.isEmpty() ? "-" : String.join(", ", stages.stream().sorted().toList());
    }
}

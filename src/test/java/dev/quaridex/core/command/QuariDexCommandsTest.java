/*
 * Tests the stage commands by starting a TestWorld with the PACK data and a few named players,
 * running command strings and comparing the text they return, plus what lands in each player's
 * chat. PACK defines two stages and two item rules on the iron ingot, so grant, list, why and the
 * dependency modes all have something to act on. A static block puts listeners on the global
 * NeoForge bus that every test shares: they cancel Grant and Revoke events for stages listed in
 * CANCEL and record each completed change in AFTER. Tests that change CANCEL or the dependency
 * mode undo it in a finally block, because the other tests expect the defaults.
 */
package dev.quaridex.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;
import dev.quaridex.api.event.StageEvent;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.config.ServerConfig.DependencyMode;

import host.Launcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuariDexCommandsTest {
    /**
     * t:stone has no parents and t:iron requires t:stone. The restriction file gives two rules on
     * the iron ingot, which the why output names t:ingot/0 and t:ingot/1 by position. Rule 0 needs
     * t:iron and sets use to false, which leaves use unblocked. Rule 1 needs t:stone and keeps the
     * default actions.
     */
    static final Map<String, String> PACK = Map.of(
            "t/quaridex/stages/stone.json", "{}",
            "t/quaridex/stages/iron.json", "{\"requires\": [\"t:stone\"]}",
            "t/quaridex/restrictions/ingot.json", "{\"rules\": ["
                    + "{\"type\": \"quaridex:item\", \"requires\": \"t:iron\", \"items\": \"minecraft:iron_ingot\", \"actions\": {\"use\": false}},"
                    + "{\"type\": \"quaridex:item\", \"requires\": \"t:stone\", \"items\": \"minecraft:iron_ingot\"}]}");
    /**
     * Holds the ids of stages whose Grant and Revoke events get cancelled; it is static and
     * shared, so a test that fills it must clear it again.
     */
    static final List<String> CANCEL = new ArrayList<>();
    /**
     * Gets "+id" for each Granted event and "-id" for each Revoked event, so a test can check that
     * a refused change posted no after-event.
     */
    static final List<String> AFTER = new ArrayList<>();

    static {
        // A static initialiser runs once per class load, so these listeners stay on the bus for
        // every test that runs after it in the same JVM.
        NeoForge.EVENT_BUS.addListener(StageEvent.Grant.class, e -> e.setCanceled(CANCEL.contains(e.getStage())));
        NeoForge.EVENT_BUS.addListener(StageEvent.Revoke.class, e -> e.setCanceled(CANCEL.contains(e.getStage())));
        NeoForge.EVENT_BUS.addListener(StageEvent.Granted.class, e -> AFTER.add("+" + e.getStage()));
        NeoForge.EVENT_BUS.addListener(StageEvent.Revoked.class, e -> AFTER.add("-" + e.getStage()));
    }

    @Test
    void grantAndRevokeTellTheTargets(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve", "Alex", "Bob")) {
            world.server.getPlayerList().remove(world.player("Bob"));
            // Under the default GRANT_PARENTS mode, granting t:iron also grants its parent
            // t:stone, as the list shows 2 stages. Steve's chat still holds only the message for
            // t:iron.
            assertEquals("Granted stage t:iron to Steve", world.run("/quaridex grant Steve t:iron"));
            assertEquals(List.of("You have been granted stage t:iron"), messages(world.player("Steve")));
            assertEquals("Steve has 2 stages (team: -)\nOwn stages: t:iron, t:stone\nEffective stages: t:iron, t:stone",
                    world.run("/quaridex list Steve"));
            // Steve already holds t:stone from the parent grant, so only Alex gains it: "1 of 2
            // players".
            assertEquals("Granted stage t:stone to 1 of 2 players", world.run("/quaridex grant @a t:stone"));
            assertEquals("Stage t:stone was not granted to Steve (already held, or refused)", world.run("/stage grant Steve t:stone"));
            assertEquals("Revoked stage t:iron from Steve", world.run("/stage revoke Steve t:iron true"));
            assertEquals(List.of("You have been granted stage t:stone"), messages(world.player("Alex")));
            assertEquals(List.of(), messages(world.player("Steve")));
            assertEquals("Granted stage t:stone to Bob", world.run("/quaridex grant Bob t:stone"));
            assertEquals("That player does not exist", world.run("/quaridex grant Nobody t:stone"));
            // Only the prefix is checked, because the error text goes on past the bad id.
            assertTrue(world.run("/quaridex revoke Steve t:Iron!").startsWith("Invalid stage id: t:Iron!"));
        }
    }

    @Test
    void dependencyModesAndCancelledEvents(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            // In REFUSE mode a stage whose parent is missing is refused outright. Once t:stone is
            // held, the same grant succeeds.
            ServerConfig.DEPENDENCY_MODE.set(DependencyMode.REFUSE);
            assertEquals("Stage t:iron was not granted to Steve (already held, or refused)", world.run("/quaridex grant Steve t:iron"));
            world.run("/quaridex grant Steve t:stone");
            assertEquals("Granted stage t:iron to Steve", world.run("/quaridex grant Steve t:iron"));
            world.run("/quaridex clear Steve");
            // In IGNORE mode t:iron is granted alone, so the effective set is just t:iron, with no
            // t:stone.
            ServerConfig.DEPENDENCY_MODE.set(DependencyMode.IGNORE);
            world.run("/quaridex grant Steve t:iron");
            assertTrue(world.run("/quaridex list Steve").endsWith("Effective stages: t:iron"));
            // A cancelled Revoke is reported as though Steve lacked the stage. The cancelled Grant
            // for t:other is reported as refused, and AFTER stays empty because neither change
            // posted an after-event.
            CANCEL.add("t:iron");
            AFTER.clear();
            assertEquals("Steve does not have stage t:iron", world.run("/quaridex revoke Steve t:iron"));
            CANCEL.add("t:other");
            assertEquals("Stage t:other was not granted to Steve (already held, or refused)", world.run("/quaridex grant Steve t:other"));
            assertEquals(List.of(), AFTER);
        } finally {
            // Puts back the default mode that the other tests' parent-granting outputs depend on.
            ServerConfig.DEPENDENCY_MODE.set(DependencyMode.GRANT_PARENTS);
            CANCEL.clear();
        }
    }

    @Test
    void grantAllClearListAndCheck(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve", "Alex")) {
            // Alex already holds t:stone, so grantall adds t:iron and t:stone to Steve and only
            // t:iron to Alex: 2 + 1 = 3 stages over 2 players.
            world.run("/quaridex grant Alex t:stone true");
            assertEquals("Granted 3 stages to 2 players", world.run("/quaridex grantall @a"));
            assertEquals("Steve has stage t:iron", world.run("/quaridex check Steve t:iron"));
            assertEquals("Removed 2 stages from 1 players", world.run("/quaridex clear Steve"));
            world.run("as Alex /quaridex list");
            assertEquals(List.of("Alex has 2 stages (team: -)", "Own stages: t:iron, t:stone", "Effective stages: t:iron, t:stone"),
                    messages(world.player("Alex")));
            assertEquals("A player is required to run this command here", world.run("/quaridex list"));
            // Launcher.run returns the command's numeric result: check gives 1 when the stage is
            // held and 0 when it is not.
            assertEquals(1, Launcher.run(world.server, "/quaridex check Alex t:iron"));
            assertEquals(0, Launcher.run(world.server, "/quaridex check Steve t:iron"));
        }
    }

    @Test
    void globalAndTeamStagesReachMembers(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve", "Alex")) {
            var board = world.server.getScoreboard();
            // Steve joins team red; blue stays empty but is still offered as a team suggestion.
            // Both suggestion lists come back sorted.
            board.addPlayerToTeam("Steve", board.addPlayerTeam("red"));
            board.addPlayerTeam("blue");
            assertEquals(List.of("t:iron", "t:stone"), Launcher.suggest(world.server, "/quaridex grant Steve "));
            assertEquals(List.of("blue", "red"), Launcher.suggest(world.server, "/quaridex team grant "));
            assertEquals("Granted global stage t:stone", world.run("/quaridex global grant t:stone"));
            assertEquals("Granted stage t:iron to team vanilla:red", world.run("/quaridex team grant red t:iron"));
            // Teams are reported with the vanilla: prefix, and the quoted full id names the same
            // team as the bare "red".
            assertEquals("Team vanilla:red already has stage t:iron", world.run("/quaridex team grant \"vanilla:red\" t:iron"));
            assertEquals("Unknown team: green", world.run("/quaridex team list green"));
            // Steve owns no stages himself, but his effective set joins team red's t:iron with the
            // global t:stone. Alex has no team, so he gets only the global stage.
            assertEquals("Steve has 2 stages (team: vanilla:red)\nOwn stages: -\nEffective stages: t:iron, t:stone", world.run("/quaridex list Steve"));
            assertTrue(world.run("/quaridex list Alex").endsWith("Effective stages: t:stone"));
            assertEquals("Revoked global stage t:stone", world.run("/quaridex global revoke t:stone"));
            assertEquals("Global stages: -", world.run("/quaridex global list"));
            assertTrue(world.run("/quaridex list Alex").endsWith("Effective stages: -"));
            assertEquals(List.of("t:iron", "t:stone"), Launcher.suggest(world.server, "/quaridex grant Steve t"));
        }
    }

    @Test
    void whyNamesTheRulesAndTheDecidingOne(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            ServerPlayer steve = world.player("Steve");
            // An empty hand is reported as Air with no matching rule.
            assertEquals("No rule matches [Air]", world.run("/quaridex why Steve"));
            world.run("/quaridex grant Steve t:stone");
            steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
            String why = world.run("/quaridex why Steve");
            // Both rules match the ingot. Rule 0 is unmet and blocks every action except use,
            // because use was set to false. Rule 1 is met, so it does not decide. The deciding
            // line also gives hold its mode, drop.
            assertEquals("""
                    [Iron Ingot] matches 2 rules
                     - t:ingot/0 unmet requires "t:iron"; blocks: pickup, place, attack, mine, equip, hold, craft, viewer
                     - t:ingot/1 met requires "t:stone"; blocks: pickup, use, place, attack, mine, equip, hold, craft, viewer
                    t:ingot/0 decides: pickup, place, attack, mine, equip, hold=drop, craft, viewer""", why);
            steve.setGameMode(GameType.CREATIVE);
            // The ingot is put in hand again before the second check, so the creative case sees
            // the same item whatever the earlier command did to the hand.
            steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
            assertTrue(world.run("/quaridex why Steve").startsWith("[Iron Ingot] matches 2 rules (exempt: no rule applies to this player)\n"));
        }
    }

    /**
     * Returns the text of every chat message so far and then clears the list, so each call sees
     * only what arrived since the previous call.
     */
    static List<String> messages(ServerPlayer player) {
        List<String> out = player.getChatMessages().stream().map(c -> c.getString()).toList();
        player.getChatMessages().clear();
        return out;
    }
}

/*
 * Checks that a granted stage reaches three consumers: the quaridex:has_stage advancement trigger,
 * the quaridex:has_stage loot condition and the quaridex:stages entity sub-predicate. Only Steve
 * is granted test:a, so Alex is the negative case in every check, and the list of advancement
 * earners is compared both before and after a restart.
 */
package dev.quaridex.core.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.quaridex.TestWorld;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static net.minecraft.world.level.storage.loot.parameters.LootContextParams.ATTACKING_ENTITY;
import static net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY;

class StageConditionsTest {
    private static <T> T parse(Codec<T> codec, String json) {
        // Prefixes every fragment with a requires of test:a, so each parsed condition or predicate
        // asks for that one stage, and getOrThrow fails the test on any codec error.
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"requires\": \"test:a\", " + json + "}")).getOrThrow();
    }

    @Test
    void conditionPredicateAndTriggerFollowStages(@TempDir Path dir) {
        List<String> earned = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(AdvancementEvent.AdvancementEarnEvent.class, event -> earned.add(event.getEntity().getName().getString()));
        // Filled with a and b below, giving two advancements of which only a can be earned here,
        // since b is never granted.
        String advancement = "{\"criteria\": {\"got\": {\"trigger\": \"quaridex:has_stage\", \"conditions\": {\"requires\": \"test:%s\"}}}}";
        TestWorld world = TestWorld.start(dir, Map.of("test/advancement/a.json", advancement.formatted("a"),
                "test/advancement/b.json", advancement.formatted("b")), "Steve", "Alex");
        world.run("/quaridex grant Steve test:a");
        assertEquals(List.of("Steve"), earned);

        var steve = world.player("Steve");
        var alex = world.player("Alex");
        LootItemCondition self = parse(LootItemCondition.DIRECT_CODEC, "\"condition\": \"quaridex:has_stage\"");
        // The entity field set to attacker makes this condition read ATTACKING_ENTITY, while self
        // reads THIS_ENTITY.
        LootItemCondition attacker = parse(LootItemCondition.DIRECT_CODEC, "\"condition\": \"quaridex:has_stage\", \"entity\": \"attacker\"");
        LootContext steveHit = new LootContext(steve.serverLevel(), Map.of(THIS_ENTITY, steve, ATTACKING_ENTITY, alex));
        LootContext alexHit = new LootContext(steve.serverLevel(), Map.of(THIS_ENTITY, alex, ATTACKING_ENTITY, steve));
        // Traced in order: self on steveHit checks Steve (true), attacker on steveHit checks Alex
        // (false), self on alexHit checks Alex (false), attacker on alexHit checks Steve (true).
        assertEquals(List.of(true, false, false, true), List.of(self.test(steveHit), attacker.test(steveHit), self.test(alexHit), attacker.test(alexHit)));
        EntityPredicate predicate = parse(EntityPredicate.CODEC, "\"type_specific\": {\"type\": \"quaridex:stages\", \"requires\": \"test:a\"}");
        assertEquals(List.of(true, false), List.of(predicate.matches(steve.serverLevel(), null, steve), predicate.matches(steve.serverLevel(), null, alex)));

        earned.clear();
        // Logs the players back in as Alex then Steve and closes the restarted world at once;
        // after the clear, the earner list again holds only Steve.
        world.restart("Alex", "Steve").close();
        assertEquals(List.of("Steve"), earned);
    }
}

package dev.quaridex.core.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.quaridex.TestWorld;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageConditionsTest {
    private static <T> T parse(Codec<T> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void conditionPredicateAndTriggerFollowStages(@TempDir Path dir) {
        List<String> earned = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(AdvancementEvent.AdvancementEarnEvent.class,
                event -> earned.add(event.getEntity().getName().getString() + " " + event.getAdvancement().id()));
        String criterion = "{\"criteria\": {\"got\": {\"trigger\": \"quaridex:has_stage\", \"conditions\": {\"requires\": \"test:%s\"}}}}";
        TestWorld world = TestWorld.start(dir, Map.of("test/advancement/a.json", criterion.formatted("a"),
                "test/advancement/b.json", criterion.formatted("b")), "Steve", "Alex");
        world.run("/quaridex grant Steve test:a");
        assertEquals(List.of("Steve test:a"), earned);

        ServerPlayer steve = world.player("Steve"), alex = world.player("Alex");
        var zombie = EntityType.ZOMBIE.create(steve.level());
        LootItemCondition self = parse(LootItemCondition.DIRECT_CODEC, "{\"condition\": \"quaridex:has_stage\", \"requires\": \"test:a\"}");
        LootItemCondition attacker = parse(LootItemCondition.DIRECT_CODEC,
                "{\"condition\": \"quaridex:has_stage\", \"requires\": \"test:a\", \"entity\": \"attacker\"}");
        LootContext steveHit = new LootContext(steve.serverLevel(), Map.of(LootContextParams.THIS_ENTITY, steve, LootContextParams.ATTACKING_ENTITY, alex));
        LootContext alexHit = new LootContext(steve.serverLevel(), Map.of(LootContextParams.THIS_ENTITY, alex, LootContextParams.ATTACKING_ENTITY, steve));
        LootContext zombieHit = new LootContext(steve.serverLevel(), Map.of(LootContextParams.THIS_ENTITY, zombie));
        assertEquals(List.of(true, false, false, true, false, false),
                List.of(self.test(steveHit), attacker.test(steveHit), self.test(alexHit), attacker.test(alexHit), self.test(zombieHit), attacker.test(zombieHit)));
        assertTrue(LootItemCondition.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"condition\": \"quaridex:has_stage\"}")).result().isEmpty());

        EntityPredicate predicate = parse(EntityPredicate.CODEC, "{\"type_specific\": {\"type\": \"quaridex:stages\", \"requires\": \"test:a\"}}");
        assertEquals(List.of(true, false, false), List.of(predicate.matches(steve.serverLevel(), null, steve),
                predicate.matches(steve.serverLevel(), null, alex), predicate.matches(steve.serverLevel(), null, zombie)));

        earned.clear();
        world.restart("Alex", "Steve").close();
        assertEquals(List.of("Steve test:a"), earned);
    }
}

/*
 * Loads one rule file covering every built-in rule type, a single-rule file and a rule added
 * through CollectRulesEvent, then checks which rules survive, how their matchers and options
 * behave, and what strict stage checking removes on reload. Rules in a file with a rules array are
 * keyed by file id plus array index, a single-object file by its own id, and the event-added rule
 * comes last. RULES is also read by the sync test.
 */
package dev.quaridex.core.restriction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;
import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.event.CollectRulesEvent;
import dev.quaridex.api.restriction.*;
import dev.quaridex.core.config.ServerConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestrictionLoaderTest {
    /**
     * Indexes 2, 6, 7, 11 and 12 are dropped: a recipe rule with nothing to match, spawn ranges of
     * 0 and 2000 where 1024 loads, an unknown type and an unknown tooltip mode. Index 10 needs a
     * stage with no definition file.
     */
    static final String RULES = """
            {"rules": [
             {"type": "quaridex:item", "requires": "test:a", "items": ["iron_ingot", "#pickaxes", "@othermod", {"items": "diamond", "count": {"min": 2}}],
              "except": "wooden_pickaxe", "actions": {"hold": "allow", "pickup": false}, "hide_name": false, "hidden_name": "Odd", "tooltip": "append", "message": "No"},
             {"type": "quaridex:recipe", "requires": "test:a", "recipes": ["furnace", "@othermod"], "outputs": "iron_pickaxe", "recipe_types": ["smelting"], "viewer": "lock"},
             {"type": "quaridex:recipe", "requires": "test:a", "viewer": "lock"},
             {"type": "quaridex:block", "requires": "test:a", "blocks": "#logs", "actions": {"break": false}, "disguise_as": "stone"},
             {"type": "quaridex:dimension", "requires": "test:a", "dimensions": "the_nether"},
             {"type": "quaridex:entity", "requires": ["test:a", "test:b"], "entities": "#undead", "actions": {"spawn": {"range": 1024}}},
             {"type": "quaridex:entity", "requires": "test:a", "entities": "zombie", "actions": {"spawn": {"range": 0}}},
             {"type": "quaridex:entity", "requires": "test:a", "entities": "zombie", "actions": {"spawn": {"range": 2000}}},
             {"type": "quaridex:fluid", "requires": "test:a", "fluids": "#lava"},
             {"type": "quaridex:enchantment", "requires": "test:a", "enchantments": "sharpness", "check_books": false},
             {"type": "quaridex:viewer_category", "requires": "test:undefined", "categories": "crafting"},
             {"type": "quaridex:nothing", "requires": "test:a"},
             {"type": "quaridex:item", "requires": "test:a", "items": "stone", "tooltip": "sideways"}
            ]}""";

    @SuppressWarnings("unchecked")
    private static <T> T rule(String id) {
        return (T) RestrictionManager.server().rules().get(ResourceLocation.parse(id));
    }

    @Test
    void everyRuleTypeLoadsAndBadOnesAreSkipped(@TempDir Path dir) {
        // Registered under othermod so that the @othermod entries have an item to match.
        Item gadget = BuiltInRegistries.ITEM.register(ResourceLocation.parse("othermod:gadget"), new Item(new Item.Properties()));
        NeoForge.EVENT_BUS.addListener(CollectRulesEvent.Restrictions.class, event -> event.add(ResourceLocation.parse("addon:rule"),
                new ViewerCategoryRestriction(new StageRequirement(List.of("test:c")), List.of())));
        TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/stages/a.json", "{}", "test/quaridex/stages/b.json", "{}",
                "test/quaridex/restrictions/all.json", RULES, "test/quaridex/restrictions/single.json",
                "{\"type\": \"quaridex:dimension\", \"requires\": \"test:a\", \"dimensions\": [\"the_nether\", \"the_end\"]}"));
        // The dropped indexes leave gaps, and comparing lists also fixes the iteration order of
        // the rules map.
        assertEquals(Stream.of("test:all/0", "test:all/1", "test:all/3", "test:all/4", "test:all/5", "test:all/8", "test:all/9", "test:all/10",
                "test:single", "addon:rule").map(ResourceLocation::parse).toList(), List.copyOf(RestrictionManager.server().rules().keySet()));

        ItemRestriction item = rule("test:all/0");
        // Traced in order: iron_ingot by id, iron_pickaxe by #pickaxes, gadget by @othermod, two
        // diamonds by count min 2; wooden_pickaxe is excepted, one diamond is below the count and
        // stone is not listed.
        assertEquals(List.of(true, true, true, true, false, false, false), Stream.of(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_PICKAXE),
                new ItemStack(gadget), new ItemStack(Items.DIAMOND, 2), new ItemStack(Items.WOODEN_PICKAXE), new ItemStack(Items.DIAMOND),
                new ItemStack(Items.STONE)).map(item::matches).toList());
        // Both false and allow leave an action unblocked, while USE, which the rule does not list,
        // is blocked.
        assertEquals(List.of(false, true, false), Stream.of(ItemAction.PICKUP, ItemAction.USE, ItemAction.HOLD).map(item::blocks).toList());
        assertEquals("Odd No APPEND", item.displayName().getString() + " " + item.message().orElseThrow().getString() + " " + item.tooltip());

        RecipeRestriction recipe = rule("test:all/1");
        // Matched by the id furnace, by the output iron_pickaxe and, for the three smelting
        // recipes, by type; @othermod matches none of these.
        assertEquals(List.of("furnace", "iron_pickaxe", "iron_ingot_from_smelting_raw_iron", "stone", "cooked_beef"), world.server.getRecipeManager()
                .getRecipes().stream().filter(r -> recipe.matches(r, world.server.registryAccess())).map(r -> r.id().getPath()).toList());
        // A single dimension string loads as one entry and an array as a list.
        assertEquals(List.of(1, 2), Stream.of("test:all/4", "test:single").map(id -> ((DimensionRestriction) rule(id)).dimensions().size()).toList());
        FluidRestriction fluid = rule("test:all/8");
        // The #lava tag matches the flowing form too.
        assertTrue(fluid.matches(Fluids.FLOWING_LAVA) && !fluid.matches(Fluids.WATER));

        var sharpness = BuiltInRegistries.ENCHANTMENT.getHolder(Enchantments.SHARPNESS.location()).orElseThrow();
        ItemStack sword = new ItemStack(Items.IRON_SWORD), book = new ItemStack(Items.ENCHANTED_BOOK);
        sword.enchant(sharpness, 1);
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(Map.of(sharpness, 1)));
        ItemRestriction enchanted = ((EnchantmentRestriction) rule("test:all/9")).asItemRestriction();
        // With check_books false, the stored enchantment on the book is ignored, while the sword's
        // applied sharpness matches and a plain sword does not.
        assertTrue(enchanted.matches(sword) && !enchanted.matches(book) && !enchanted.matches(new ItemStack(Items.IRON_SWORD)));

        // STRICT_STAGES is shared config, so it is reset, and the world closed, in finally.
        ServerConfig.STRICT_STAGES.set(true);
        try {
            world.server.reloadResources();
            // Strict checking drops all/10, which needs test:undefined, and the addon rule, which
            // needs test:c, since only a and b have stage files.
            assertEquals(8, RestrictionManager.server().rules().size());
            assertTrue(rule("test:all/10") == null && rule("addon:rule") == null);
        } finally {
            ServerConfig.STRICT_STAGES.set(false);
            world.close();
        }
    }
}

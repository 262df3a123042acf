package dev.quaridex.core.restriction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;
import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.event.CollectRulesEvent;
import dev.quaridex.api.restriction.BlockRestriction;
import dev.quaridex.api.restriction.DimensionRestriction;
import dev.quaridex.api.restriction.EnchantmentRestriction;
import dev.quaridex.api.restriction.EntityRestriction;
import dev.quaridex.api.restriction.FluidRestriction;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.api.restriction.RecipeRestriction;
import dev.quaridex.api.restriction.ViewerCategoryRestriction;
import dev.quaridex.core.config.ServerConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestrictionLoaderTest {
    static final String RULES = """
            {"rules": [
             {"type": "quaridex:item", "requires": "test:a", "items": ["minecraft:iron_ingot", "#minecraft:pickaxes", "@othermod",
              {"items": "minecraft:diamond", "count": {"min": 2}}], "except": "minecraft:wooden_pickaxe",
              "actions": {"hold": "allow", "pickup": false}, "hide_name": false, "hidden_name": "Odd", "tooltip": "append", "message": "No"},
             {"type": "quaridex:recipe", "requires": "test:a", "recipes": ["minecraft:furnace", "@othermod"], "outputs": "minecraft:iron_pickaxe",
              "recipe_types": ["minecraft:smelting"], "viewer": "lock"},
             {"type": "quaridex:recipe", "requires": "test:a", "viewer": "lock"},
             {"type": "quaridex:block", "requires": "test:a", "blocks": "#minecraft:logs", "actions": {"break": false}, "disguise_as": "minecraft:stone"},
             {"type": "quaridex:dimension", "requires": "test:a", "dimensions": "minecraft:the_nether"},
             {"type": "quaridex:entity", "requires": ["test:a", "test:b"], "entities": "#minecraft:undead", "actions": {"spawn": {"range": 1024}}},
             {"type": "quaridex:entity", "requires": "test:a", "entities": "minecraft:zombie", "actions": {"spawn": {"range": 0}}},
             {"type": "quaridex:entity", "requires": "test:a", "entities": "minecraft:zombie", "actions": {"spawn": {"range": 2000}}},
             {"type": "quaridex:fluid", "requires": "test:a", "fluids": "#minecraft:lava"},
             {"type": "quaridex:enchantment", "requires": "test:a", "enchantments": "minecraft:sharpness", "check_books": false},
             {"type": "quaridex:viewer_category", "requires": "test:undefined", "categories": "minecraft:crafting"},
             {"type": "quaridex:nothing", "requires": "test:a"},
             {"type": "quaridex:item", "requires": "test:a", "items": "minecraft:stone", "tooltip": "sideways"}
            ]}""";

    @Test
    void everyRuleTypeLoadsAndBadOnesAreSkipped(@TempDir Path dir) {
        Item gadget = BuiltInRegistries.ITEM.register(ResourceLocation.parse("othermod:gadget"), new Item(new Item.Properties()));
        NeoForge.EVENT_BUS.addListener(CollectRulesEvent.Restrictions.class, event -> event.add(ResourceLocation.parse("addon:rule"),
                new ViewerCategoryRestriction(new StageRequirement(List.of("test:c")), List.of())));
        TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/stages/a.json", "{}", "test/quaridex/stages/b.json", "{}",
                "test/quaridex/restrictions/all.json", RULES,
                "test/quaridex/restrictions/single.json",
                "{\"type\": \"quaridex:dimension\", \"requires\": \"test:a\", \"dimensions\": [\"minecraft:the_nether\", \"the_end\"]}"));
        var rules = RestrictionManager.server().rules();
        assertEquals(Stream.of("test:all/0", "test:all/1", "test:all/3", "test:all/4", "test:all/5", "test:all/8", "test:all/9",
                "test:all/10", "test:single", "addon:rule").map(ResourceLocation::parse).toList(), List.copyOf(rules.keySet()));

        ItemRestriction item = (ItemRestriction) rules.get(ResourceLocation.parse("test:all/0"));
        for (ItemStack stack : List.of(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_PICKAXE), new ItemStack(gadget), new ItemStack(Items.DIAMOND, 2)))
            assertTrue(item.matches(stack), stack.getItem().toString());
        for (ItemStack stack : List.of(new ItemStack(Items.WOODEN_PICKAXE), new ItemStack(Items.DIAMOND), new ItemStack(Items.STONE)))
            assertFalse(item.matches(stack), stack.getItem().toString());
        assertEquals(List.of(false, true, false), Stream.of(ItemAction.PICKUP, ItemAction.USE, ItemAction.HOLD).map(item::blocks).toList());
        assertEquals(List.of("Odd", "No", "APPEND"), List.of(item.displayName().getString(), item.message().orElseThrow().getString(), item.tooltip().name()));

        RecipeRestriction recipe = (RecipeRestriction) rules.get(ResourceLocation.parse("test:all/1"));
        assertEquals(List.of("furnace", "iron_pickaxe", "iron_ingot_from_smelting_raw_iron", "stone", "cooked_beef"), world.server.getRecipeManager()
                .getRecipes().stream().filter(r -> recipe.matches(r, world.server.registryAccess())).map(r -> r.id().getPath()).toList());
        BlockRestriction block = (BlockRestriction) rules.get(ResourceLocation.parse("test:all/3"));
        assertTrue(block.matches(Blocks.OAK_LOG.defaultBlockState()) && !block.matches(Blocks.STONE.defaultBlockState()));
        assertEquals(Blocks.STONE, block.disguiseAs().orElseThrow());
        assertEquals(List.of(ResourceLocation.parse("the_nether")), ((DimensionRestriction) rules.get(ResourceLocation.parse("test:all/4"))).dimensions());
        assertEquals(2, ((DimensionRestriction) rules.get(ResourceLocation.parse("test:single"))).dimensions().size());
        EntityRestriction entity = (EntityRestriction) rules.get(ResourceLocation.parse("test:all/5"));
        assertTrue(entity.matches(EntityType.ZOMBIE) && !entity.matches(EntityType.COW));
        assertEquals(1024, entity.actions().spawn().orElseThrow().range());
        FluidRestriction fluid = (FluidRestriction) rules.get(ResourceLocation.parse("test:all/8"));
        assertTrue(fluid.matches(Fluids.FLOWING_LAVA) && !fluid.matches(Fluids.WATER));

        var sharpness = BuiltInRegistries.ENCHANTMENT.getHolder(Enchantments.SHARPNESS.location()).orElseThrow();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.enchant(sharpness, 1);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(Map.of(sharpness, 1)));
        ItemRestriction enchanted = ((EnchantmentRestriction) rules.get(ResourceLocation.parse("test:all/9"))).asItemRestriction();
        assertTrue(enchanted.matches(sword) && !enchanted.matches(book) && !enchanted.matches(new ItemStack(Items.IRON_SWORD)));

        ServerConfig.STRICT_STAGES.set(true);
        try {
            world.server.reloadResources();
            assertEquals(8, RestrictionManager.server().rules().size());
            assertFalse(RestrictionManager.server().rules().containsKey(ResourceLocation.parse("addon:rule")));
        } finally {
            ServerConfig.STRICT_STAGES.set(false);
            world.close();
        }
    }
}

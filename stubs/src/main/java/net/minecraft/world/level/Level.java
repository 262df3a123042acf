// Stand-in for Minecraft's Level: one dimension's blocks, block entities and entities, server or client side.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, RecipeManager recipeManager, boolean clientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
        this.clientSide = clientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Places the state; a block entity comes with an entity block and goes with the old block. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates or client syncing happen; Minecraft uses
        // them to choose both.
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        // Any state change replaces the block entity here; Minecraft keeps it when the new state
        // belongs to the same block.
        BlockEntity oldEntity = blockEntities.remove(pos);
        if (oldEntity != null) oldEntity.setLevel(null);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            created.setLevel(this);
            blockEntities.put(pos, created);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** One game tick: time, entities, and (server side) furnaces and campfires. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        if (clientSide) return;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be instanceof AbstractFurnaceBlockEntity furnace) {
                AbstractFurnaceBlockEntity.serverTick(this, be.getBlockPos(), be.getBlockState(), furnace);
            } else if (be instanceof CampfireBlockEntity campfire) {
                // Campfires cook on every server tick here; Minecraft's campfire ticker cooks only
                // while lit and otherwise lets the food cool back down.
                CampfireBlockEntity.cookTick(this, be.getBlockPos(), be.getBlockState(), campfire);
            }
        }
    }
}

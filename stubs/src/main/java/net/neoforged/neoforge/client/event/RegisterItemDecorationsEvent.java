// Stand-in for NeoForge's RegisterItemDecorationsEvent: mod-bus event adding slot decorators per item.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new ConcurrentHashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(decorator);
    }

    /** What was registered for the item, in order. */
    public static List<IItemDecorator> decorators(Item item) {
        return DECORATORS.getOrDefault(item, List.of());
    }
}

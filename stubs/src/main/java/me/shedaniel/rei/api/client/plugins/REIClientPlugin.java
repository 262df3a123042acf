// Stand-in for REI's REIClientPlugin: a mod's entry into REI on the client.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.entry.filtering.base.BasicFilteringRule;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;

public interface REIClientPlugin {
    default void registerBasicEntryFiltering(BasicFilteringRule<?> rule) {}

    default void registerDisplays(DisplayRegistry registry) {}
}

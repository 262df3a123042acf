// Stand-in for Minecraft's CommandFunction: a data pack function, its command lines in order.
package net.minecraft.commands.functions;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record CommandFunction(ResourceLocation id, List<String> lines) {
}

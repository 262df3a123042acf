// Stand-in for Minecraft's ArgumentTypeInfo: how an argument type is described to clients (registered per argument class).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

public interface ArgumentTypeInfo<A extends ArgumentType<?>, T> {
}

// Stand-in for Minecraft's SingletonArgumentInfo: the info of an argument type without settings.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

public record SingletonArgumentInfo<A extends ArgumentType<?>>(Supplier<A> constructor)
        implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>> {
    public static <A extends ArgumentType<?>> SingletonArgumentInfo<A> contextFree(Supplier<A> constructor) {
        return new SingletonArgumentInfo<>(constructor);
    }
}

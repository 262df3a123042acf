// Stand-in for Minecraft's ArgumentTypeInfos: argument classes mapped to their infos.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.HashMap;
import java.util.Map;

public final class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new HashMap<>();

    private ArgumentTypeInfos() {}

    public static synchronized <A extends ArgumentType<?>, I extends ArgumentTypeInfo<A, ?>> I registerByClass(Class<A> type, I info) {
        BY_CLASS.put(type, info);
        return info;
    }
}

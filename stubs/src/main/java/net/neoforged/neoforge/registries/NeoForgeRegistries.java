// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types")));

    static {
        // Registered when this class loads, not through NeoForge's NewRegistryEvent.
        BuiltInRegistries.add(ATTACHMENT_TYPES);
    }

    private NeoForgeRegistries() {}
}

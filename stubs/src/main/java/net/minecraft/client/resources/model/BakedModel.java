// Stand-in for Minecraft's BakedModel: a model ready to draw; tests make their own.
package net.minecraft.client.resources.model;

public interface BakedModel {
}

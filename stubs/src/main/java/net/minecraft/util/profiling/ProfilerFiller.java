// Stand-in for Minecraft's ProfilerFiller: the profiler handed to reload listeners (this host records nothing).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}

// Stand-in for FML's FMLPaths: well-known folders; the launcher and tests point them where they like.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private Path path;

    FMLPaths(String path) {
        this.path = Path.of(path);
    }

    public Path get() {
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}

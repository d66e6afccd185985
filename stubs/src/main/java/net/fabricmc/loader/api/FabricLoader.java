// Stand-in for Fabric Loader: the game directory, config directory and the set of loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Ids of the mods the stand-in server has loaded, the mod itself and the stand-in partners included. */
    private static final Set<String> LOADED_MODS = Set.of(
            "minecraft", "fabricloader", "fabric-api", "cobblemon", "impactor",
            "fabric-permissions-api-v0", "cobblemonquests", "pokehunts", "cobblemonraids");

    private volatile Path gameDir = Path.of("run");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host-only: where the server works; config lives in its "config" folder. Kept absolute, as the real loader keeps it. */
    public static void setGameDir(Path dir) {
        INSTANCE.gameDir = dir.toAbsolutePath();
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return LOADED_MODS.contains(id);
    }
}

// Stand-in for Minecraft's MinecraftServer: players, commands, worlds, the save folder, the task queue and the tick.
// Every line the host shows goes through print(String).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

public class MinecraftServer implements Executor {
    /** The dimension players join in. */
    public static final class_2960 OVERWORLD = class_2960.method_60655("minecraft", "overworld");

    private static volatile Consumer<String> outputListener;

    private final Path gameDir;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_5455.class_6890 registryManager = new class_5455.class_6890() {};
    private final Map<class_2960, class_1937> worlds = new ConcurrentHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int ticks;

    /** Host-only: a server working in FabricLoader's game directory. */
    public MinecraftServer() {
        this.gameDir = FabricLoader.getInstance().getGameDir();
    }

    /** Host-only: writes one line to standard output and to the listener, if one is set. */
    public static synchronized void print(String line) {
        System.out.println(line);
        Consumer<String> listener = outputListener;
        if (listener != null) listener.accept(line);
    }

    /** Host-only: sets (or with null, clears) the listener that receives every printed line. */
    public static void setOutputListener(Consumer<String> listener) {
        outputListener = listener;
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getSavePath: below the world folder, {@code <game dir>/world}. */
    public Path method_27050(class_5218 savePath) {
        return gameDir.resolve("world").resolve(savePath.getRelativePath()).normalize();
    }

    /** getCommandSource: the console, at permission level 4. */
    public class_2168 method_3739() {
        return new class_2168(this, "Server", 4, null);
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getRegistryManager */
    public class_5455.class_6890 method_30611() {
        return registryManager;
    }

    /** Queues {@code task} to run on the server thread before the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host-only: runs queued tasks, then ends the tick (END_SERVER_TICK). */
    public void tick() {
        runTasks();
        ticks++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host-only: runs the tasks queued so far. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Host-only: ticks run so far. */
    public int getTicks() {
        return ticks;
    }

    /** Host-only: the world of a dimension, made on first use. */
    public class_1937 getWorld(class_2960 dimension) {
        return worlds.computeIfAbsent(dimension,
                id -> new class_1937(this, class_5321.of(class_1937.REGISTRY, id)));
    }

    /** Host-only: the overworld. */
    public class_1937 getOverworld() {
        return getWorld(OVERWORLD);
    }

    /** Host-only: the game directory. */
    public Path getGameDir() {
        return gameDir;
    }
}

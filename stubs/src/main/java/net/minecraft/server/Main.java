// Stand-in for Minecraft's dedicated server entry point (net.minecraft.server.Main): loads the mods as Fabric
// does, starts a stand-in server and lets a person play on it through console lines (see help()).
// Tests use boot(...), run(...), tick(...), server() and stop() in-process.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.impactdev.impactor.ImpactorMod;
import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.class_9290;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

public final class Main {
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final MinecraftServer server;
    private boolean stopped;

    private Main(MinecraftServer server) {
        this.server = server;
    }

    /** Runs the server in ./run: a server thread ticks 20 times a second and handles console lines between ticks. */
    public static void main(String[] args) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException e) {
                System.err.println("Console read failed: " + e);
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);

        Thread serverThread = new Thread(() -> {
            // The args are ignored and the game directory is always run, whereas Minecraft's own
            // server Main parses command-line options such as the world name and port.
            Main main = boot(Path.of("run"));
            reader.start();
            long nextTick = System.nanoTime();
            while (!main.stopped) {
                try {
                    String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
                    if (line != null) {
                        main.run(line);
                        continue;
                    }
                } catch (InterruptedException e) {
                    main.stop();
                    break;
                }
                try {
                    main.tick(1);
                } catch (RuntimeException e) {
                    MinecraftServer.print("[error] Tick failed: " + e);
                    e.printStackTrace();
                }
                nextTick += TICK_NANOS;
                // After a long pause, tick on from now rather than catching up.
                if (System.nanoTime() - nextTick > 20 * TICK_NANOS) nextTick = System.nanoTime();
            }
        }, "Server thread");
        serverThread.start();
        serverThread.join();
        System.exit(0);
    }

    /**
     * Starts a server working in {@code gameDir}; the calling thread acts as the server thread from then on.
     * Order: game dir, Impactor, every fabric.mod.json main entrypoint, the server, command registration,
     * the vanilla commands, SERVER_STARTED.
     */
    public static Main boot(Path gameDir) {
        FabricLoader.setGameDir(gameDir);
        Permissions.clear();
        Set<String> initialized = new LinkedHashSet<>();
        new ImpactorMod().onInitialize();
        initialized.add(ImpactorMod.class.getName());
        for (String className : mainEntrypoints()) {
            if (initialized.add(className)) initialize(className);
        }

        MinecraftServer server = new MinecraftServer();
        class_2170 commands = server.method_3734();
        // Mods' command callbacks run before the vanilla commands are registered on the next line,
        // whereas with Fabric API on Minecraft the callback fires once the vanilla commands
        // already exist.
        CommandRegistrationCallback.EVENT.invoker().register(commands.method_9235(), new class_7157(), class_2170.class_5364.DEDICATED);
        commands.registerVanillaCommands();
        // Only SERVER_STARTED fires here; on a real server Fabric API fires SERVER_STARTING before
        // it as well.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        MinecraftServer.print("Done! Type 'help' for console lines.");
        return new Main(server);
    }

    /** The class names under entrypoints.main of every fabric.mod.json on the class path. */
    private static List<String> mainEntrypoints() {
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> files = Main.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : null;
                    JsonArray main = entrypoints != null && entrypoints.has("main") ? entrypoints.getAsJsonArray("main") : null;
                    if (main == null) continue;
                    for (JsonElement entry : main) {
                        // An object entry's adapter field is ignored and only its value is kept.
                        names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read fabric.mod.json: " + e, e);
        }
        return names;
    }

    private static void initialize(String className) {
        try {
            // The whole entry string is loaded as a class and built with its no-argument
            // constructor, so Fabric's Class::member references and language adapters fail here
            // with an IllegalStateException.
            Class<?> type = Class.forName(className, true, Main.class.getClassLoader());
            ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Could not load entrypoint " + className + ": " + e, e);
        }
    }

    /** The running server. */
    public MinecraftServer server() {
        return server;
    }

    /** Host-only: the online player named {@code name}, or null. */
    public class_3222 player(String name) {
        return server.method_3760().getPlayer(name);
    }

    /** Runs {@code n} server ticks (queued tasks first in each). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Fires SERVER_STOPPING, then disconnects every player; a second call does nothing. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftServer.print("Stopping the server");
        // SERVER_STOPPED never fires and no world is saved, unlike a real server shutdown, which
        // does both after SERVER_STOPPING.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) disconnect(player);
    }

    /** Whether stop() has run. */
    public boolean isStopped() {
        return stopped;
    }

    /** Handles one console line on the calling thread; problems are printed as "[error] ...". */
    public void run(String consoleLine) {
        String line = consoleLine == null ? "" : consoleLine.strip();
        if (line.isEmpty()) return;
        try {
            handle(line);
        } catch (IllegalArgumentException e) {
            MinecraftServer.print("[error] " + e.getMessage());
        } catch (RuntimeException e) {
            MinecraftServer.print("[error] " + line + ": " + e);
            e.printStackTrace();
        }
    }

    private void handle(String line) {
        if (line.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), line);
            return;
        }
        String[] words = line.split("\\s+");
        if (words.length >= 2 && words[1].startsWith("/")) {
            class_3222 player = requirePlayer(words[0]);
            server.method_3734().method_44252(player.getCommandSource(), line.substring(words[0].length()).strip());
            return;
        }
        switch (words[0]) {
            case "join" -> join(words);
            case "leave" -> {
                need(words, 2, "leave <name>");
                class_3222 player = requirePlayer(words[1]);
                disconnect(player);
            }
            case "perm" -> perm(words);
            case "screen" -> {
                need(words, 2, "screen <name>");
                printScreen(requirePlayer(words[1]));
            }
            case "click" -> click(words);
            case "close" -> {
                need(words, 2, "close <name>");
                requirePlayer(words[1]).method_7346();
            }
            case "inv" -> {
                need(words, 2, "inv <name>");
                printInventory(requirePlayer(words[1]));
            }
            case "goto" -> moveTo(words);
            case "stop" -> stop();
            case "help" -> help();
            default -> {
                if (!GameEventLines.handle(server, words)) {
                    throw new IllegalArgumentException("Unknown console line: " + line + " (type 'help')");
                }
            }
        }
    }

    /** join <name> [level]: the player joins the overworld with op level 0 to 4. */
    private void join(String[] words) {
        need(words, 2, "join <name> [level]");
        String name = words[1];
        if (!name.matches("[A-Za-z0-9_]{1,16}")) throw new IllegalArgumentException("Invalid player name: " + name);
        if (player(name) != null) throw new IllegalArgumentException(name + " is already online");
        int level = words.length > 2 ? parseInt(words[2], "level") : 0;
        if (level < 0 || level > 4) throw new IllegalArgumentException("Op level must be 0 to 4");
        class_3222 player = new class_3222(server, server.getOverworld(), name, level);
        server.method_3760().add(player);
        MinecraftServer.print(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() {}, server);
    }

    /** The player's screen closes, DISCONNECT fires, and the player leaves the list. */
    private void disconnect(class_3222 player) {
        player.method_7346();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        server.method_3760().remove(player);
        MinecraftServer.print(player.method_7334().getName() + " left the game");
    }

    /** perm <name> <node> true|false: the player may be offline. */
    private void perm(String[] words) {
        need(words, 4, "perm <name> <node> true|false");
        if (!words[3].equals("true") && !words[3].equals("false")) {
            throw new IllegalArgumentException("perm takes true or false, not " + words[3]);
        }
        class_3222 online = player(words[1]);
        String name = online != null ? online.method_7334().getName() : words[1];
        Permissions.set(class_3222.offlineUuid(name), words[2], Boolean.parseBoolean(words[3]));
        MinecraftServer.print("Permission " + words[2] + " set to " + words[3] + " for " + name);
    }

    /** click <name> <slot> [right|shift]: a left click unless told otherwise. */
    private void click(String[] words) {
        need(words, 3, "click <name> <slot> [right|shift]");
        class_3222 player = requirePlayer(words[1]);
        class_1703 handler = player.getCurrentHandler();
        if (handler == null) throw new IllegalArgumentException(words[1] + " has no screen open");
        int slot = parseInt(words[2], "slot");
        String kind = words.length > 3 ? words[3] : "left";
        switch (kind) {
            case "left" -> handler.method_7593(slot, 0, class_1713.field_7790, player);
            case "right" -> handler.method_7593(slot, 1, class_1713.field_7790, player);
            case "shift" -> handler.method_7593(slot, 0, class_1713.field_7794, player);
            default -> throw new IllegalArgumentException("Click kind must be right or shift, not " + kind);
        }
    }

    /** goto <name> <biome> [dimension]: ids without a namespace are minecraft's. */
    private void moveTo(String[] words) {
        need(words, 3, "goto <name> <biome> [dimension]");
        class_3222 player = requirePlayer(words[1]);
        String dimension = words.length > 3 ? words[3] : MinecraftServer.OVERWORLD.toString();
        player.moveTo(dimension, words[2]);
        class_2338 pos = player.method_24515();
        MinecraftServer.print(player.method_7334().getName() + " is now in "
                + player.method_37908().method_23753(pos).method_40230().orElseThrow().method_29177()
                + " (" + player.method_37908().method_27983().method_29177() + ") at " + pos);
    }

    /** "[screen Name] <title>", then "[slot Name] <n> <item> x<count> name=... lore=[...] glint" per filled slot. */
    private void printScreen(class_3222 player) {
        String name = player.method_7334().getName();
        class_1703 handler = player.getCurrentHandler();
        if (handler == null) {
            MinecraftServer.print("[screen " + name + "] (no screen open)");
            return;
        }
        MinecraftServer.print("[screen " + name + "] " + player.getCurrentScreenTitle().getString());
        if (handler instanceof class_1707 chest) {
            class_1263 inventory = chest.getInventory();
            for (int i = 0; i < chest.getRows() * 9; i++) {
                printStack("slot " + name, i, inventory.method_5438(i));
            }
        } else {
            for (int i = 0; i < handler.getSlots().size(); i++) {
                printStack("slot " + name, i, handler.getSlots().get(i).getStack());
            }
        }
    }

    /** "[inv Name] <n> ..." per filled inventory slot, then "[ender Name] <n> ..." per filled ender chest slot. */
    private void printInventory(class_3222 player) {
        String name = player.method_7334().getName();
        boolean any = false;
        class_1263 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) any |= printStack("inv " + name, i, inventory.method_5438(i));
        class_1263 ender = player.method_7274();
        for (int i = 0; i < ender.method_5439(); i++) any |= printStack("ender " + name, i, ender.method_5438(i));
        if (!any) MinecraftServer.print("[inv " + name + "] (empty)");
    }

    private static boolean printStack(String tag, int slot, class_1799 stack) {
        if (stack.method_7960()) return false;
        StringBuilder line = new StringBuilder("[" + tag + "] " + slot + " " + stack.getItem().getId() + " x" + stack.getCount());
        class_2561 customName = stack.get(class_9334.field_49631);
        String shown = customName != null ? customName.getString() : stack.getItem().method_7848().getString();
        line.append(" name=\"").append(shown).append('"');
        class_9290 lore = stack.get(class_9334.field_49632);
        if (lore != null && !lore.lines().isEmpty()) {
            List<String> lines = new ArrayList<>();
            for (class_2561 text : lore.lines()) lines.add('"' + text.getString() + '"');
            line.append(" lore=[").append(String.join(", ", lines)).append(']');
        }
        class_9296 profile = stack.get(class_9334.field_49617);
        if (profile != null) line.append(" profile=").append(profile.name().orElse("?"));
        if (Boolean.TRUE.equals(stack.get(class_9334.field_49641))) line.append(" glint");
        MinecraftServer.print(line.toString());
        return true;
    }

    private static void help() {
        String[][] lines = {
            {"join <name> [level]", "a player joins (op level 0-4, default 0)"},
            {"leave <name>", "the player leaves"},
            {"perm <name> <node> true|false", "grant or deny a permission node"},
            {"<name> /<command ...>", "run a command as the player"},
            {"/<command ...>", "run a command as the console"},
            {"screen <name>", "show the player's open screen"},
            {"click <name> <slot> [right|shift]", "click a slot of the open screen"},
            {"close <name>", "close the player's screen"},
            {"inv <name>", "show the player's inventory and ender chest"},
            {"goto <name> <biome> [dimension]", "move the player to a biome"},
            {"catch <name> <species> [types=a,b] [level=N] [shiny] [legendary] [ball=id]", ""},
            {"battle <name> wild|npc|pvp", ""},
            {"levelup <name> <species> <from> <to>", ""},
            {"evolve <name> <species>", ""},
            {"candy <name> [item]", ""},
            {"throw <name> [ball]", ""},
            {"hatch <name> <species>", ""},
            {"pokehunt <name> [id]", ""},
            {"raid <name> [id]", ""},
            {"stop", "stop the server"},
        };
        for (String[] line : lines) MinecraftServer.print(String.format("%-36s %s", line[0], line[1]).stripTrailing());
    }

    private class_3222 requirePlayer(String name) {
        class_3222 player = player(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    private static void need(String[] words, int count, String usage) {
        if (words.length < count) throw new IllegalArgumentException("Usage: " + usage);
    }

    private static int parseInt(String text, String what) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("The " + what + " must be a number, not " + text);
        }
    }
}

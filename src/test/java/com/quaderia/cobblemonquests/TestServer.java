package com.quaderia.cobblemonquests;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/**
 * Boots the stand-in server in a fresh game folder, with the mod loaded through fabric.mod.json,
 * and collects what it prints, so a test drives the mod as the console does.
 */
public final class TestServer {

    public final Path dir;
    public final Main main;
    private final List<String> out = new CopyOnWriteArrayList<>();

    public TestServer() {
        try {
            dir = Files.createTempDirectory("cq-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer.setOutputListener(out::add);
        main = Main.boot(dir);
    }

    /** Runs console lines in order and returns every line they printed. */
    public List<String> run(String... lines) {
        int from = out.size();
        for (String line : lines) main.run(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** Runs the lines and returns their output joined by newlines, for contains-checks. */
    public String text(String... lines) {
        return String.join("\n", run(lines));
    }

    /** Runs n server ticks and returns what they printed. */
    public String ticks(int n) {
        int from = out.size();
        main.tick(n);
        return String.join("\n", out.subList(from, out.size()));
    }

    public Path config(String file) {
        return dir.resolve("config/cobblemonquests").resolve(file);
    }

    public CobblemonQuests mod() {
        return CobblemonQuests.get();
    }
}

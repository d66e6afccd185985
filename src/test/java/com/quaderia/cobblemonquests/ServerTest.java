package com.quaderia.cobblemonquests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests: boots the stand-in server once per test class (each class runs in a JVM of
 * its own) in a fresh game folder, named relative to target/ as the start command names "run",
 * with the mod loaded through fabric.mod.json, and collects what it prints, so a test drives the
 * mod as the console does.
 */
abstract class ServerTest {

    static Path dir;
    static Main main;
    private static final List<String> OUT = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void boot() throws IOException {
        dir = Files.createTempDirectory(Path.of(""), "cq-test");
        MinecraftServer.setOutputListener(OUT::add);
        main = Main.boot(dir);
    }

    @AfterAll
    static void stop() {
        main.stop();
    }

    /** Runs console lines in order and returns every line they printed. */
    static List<String> run(String... lines) {
        int from = OUT.size();
        for (String line : lines) main.run(line);
        return new ArrayList<>(OUT.subList(from, OUT.size()));
    }

    /** Runs the lines and returns their output joined by newlines, for contains-checks. */
    static String text(String... lines) {
        return String.join("\n", run(lines));
    }

    /** Runs n server ticks and returns what they printed. */
    static String ticks(int n) {
        int from = OUT.size();
        main.tick(n);
        return String.join("\n", OUT.subList(from, OUT.size()));
    }

    static Path config(String file) {
        return dir.resolve("config/cobblemonquests").resolve(file);
    }

    static CobblemonQuests mod() {
        return CobblemonQuests.get();
    }

    static class_3222 player(String name) {
        return main.player(name);
    }
}

// Stand-in for Minecraft's ServerBossBar (class_3213): a boss bar shown to a set of players. What they would see is
// printed: "[bossbar Name] <name> <percent>%" when shown or changed, "[bossbar Name] removed <name>" when taken off.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();

    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        super(name, color, style);
    }

    /** addPlayer */
    public synchronized void method_14088(class_3222 player) {
        if (players.add(player)) show(player);
    }

    /** removePlayer */
    public synchronized void method_14089(class_3222 player) {
        if (players.remove(player)) {
            MinecraftServer.print("[bossbar " + nameOf(player) + "] removed " + name.getString());
        }
    }

    /** clearPlayers */
    public synchronized void method_14094() {
        for (class_3222 player : new ArrayList<>(players)) method_14089(player);
    }

    @Override
    public synchronized void method_5408(float percent) {
        if (percent != this.percent) {
            super.method_5408(percent);
            showAll();
        }
    }

    @Override
    public synchronized void method_5413(class_2561 name) {
        if (!Objects.equals(name, this.name)) {
            super.method_5413(name);
            showAll();
        }
    }

    /** Host-only: the players the bar is shown to. */
    public synchronized List<class_3222> getPlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    private void showAll() {
        for (class_3222 player : players) show(player);
    }

    private void show(class_3222 player) {
        MinecraftServer.print("[bossbar " + nameOf(player) + "] " + name.getString() + " " + Math.round(percent * 100) + "%");
    }

    private static String nameOf(class_3222 player) {
        return player.method_7334().getName();
    }
}

// Stand-in for Minecraft's EntityArgumentType (class_2186): a command argument naming one player (a name or @s).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<class_2300> {
    private class_2186() {}

    /** player */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    /** getPlayer: the online player the argument names. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).getPlayer(context.getSource());
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            // Only @s is accepted here, unlike Minecraft, which also takes @p, @a, @r and @e, with
            // options in brackets.
            if (!kind.equals("s")) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
            }
            return new class_2300(null);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return new class_2300(name);
    }
}

// Stand-in for Minecraft's IdentifierArgumentType (class_2232): a command argument holding an id such as
// minecraft:diamond (the console's give command reads its item with it).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2232 implements ArgumentType<class_2960> {
    private class_2232() {}

    /** Host-only: the argument type. */
    public static class_2232 identifier() {
        return new class_2232();
    }

    /** Host-only: the parsed id of argument {@code name}. */
    public static class_2960 getIdentifier(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2960.class);
    }

    @Override
    public class_2960 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && !Character.isWhitespace(reader.peek())) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID '" + text + "'");
        }
        return id;
    }
}

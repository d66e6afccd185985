// Stand-in for Minecraft's CommandManager (class_2170): the server's Brigadier dispatcher, plus the vanilla
// commands "say <message>" and "give <player> <item> [count]".
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** executeWithPrefix: runs {@code command} (a leading "/" is dropped); failures go to the source as errors. */
    public void method_44252(class_2168 source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            System.err.println("Command '" + input + "' failed:");
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /** Host-only: registers say and give (permission level 2). */
    public void registerVanillaCommands() {
        dispatcher.register(method_9247("say")
                .requires(source -> source.method_9259(2))
                .then(method_9244("message", StringArgumentType.greedyString())
                        .executes(class_2170::say)));
        dispatcher.register(method_9247("give")
                .requires(source -> source.method_9259(2))
                .then(method_9244("target", class_2186.method_9305())
                        .then(method_9244("item", class_2232.identifier())
                                .executes(ctx -> give(ctx, 1))
                                .then(method_9244("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
    }

    /** Every online player sees "[source name] message" in chat. */
    private static int say(CommandContext<class_2168> ctx) {
        class_2168 source = ctx.getSource();
        class_2561 line = class_2561.method_43470("[" + source.method_9214() + "] " + StringArgumentType.getString(ctx, "message"));
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            player.method_7353(line, false);
        }
        return 1;
    }

    /** Puts {@code count} of the item into the target's inventory, a stack at a time; what doesn't fit is dropped. */
    private static int give(CommandContext<class_2168> ctx, int count) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "target");
        class_2960 id = class_2232.getIdentifier(ctx, "item");
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (!class_7923.field_41178.method_10250(id) || item == class_1802.field_8162) {
            throw new CommandSyntaxException("Unknown item '" + id + "'");
        }
        int left = count;
        while (left > 0) {
            class_1799 stack = new class_1799(item, Math.min(left, item.getMaxCount()));
            left -= stack.getCount();
            target.method_31548().method_7394(stack);
            if (!stack.method_7960()) target.method_7328(stack, false);
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Gave " + count + " ["
                + item.method_7848().getString() + "] to " + target.method_7334().getName()), true);
        return 1;
    }

    /** Stand-in for CommandManager.RegistrationEnvironment (class_2170.class_5364): which server commands are for. */
    public enum class_5364 {
        DEDICATED
    }
}

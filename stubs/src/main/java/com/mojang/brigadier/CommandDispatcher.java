// Stand-in for Brigadier: holds the command tree, parses input through it and runs the command reached.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a top-level literal, merging it into one of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /**
     * Parses space-separated {@code input} from the root and runs the command of the node where the
     * input ends; returns that command's result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = walk(root, reader, source, new LinkedHashMap<>());
        if (parse.node == null) {
            Failure failure = parse.failure;
            throw new CommandSyntaxException(failure.message + ": " + input + " (at position " + failure.position + ")");
        }
        if (parse.node == root) {
            throw new CommandSyntaxException(UNKNOWN + ": " + input);
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    /**
     * Tries each visible child of {@code node} at the cursor (literals first) and goes on from the
     * first that leads to a node with a command at the end of the input. Otherwise gives a node
     * reached without a command, or the failure that got furthest into the input.
     */
    private Parse<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            return new Parse<>(node, arguments, null);
        }
        int start = reader.getCursor();
        Parse<S> incomplete = null;
        Failure best = new Failure(UNKNOWN, start, true);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.getCursor() == start) {
                    throw new CommandSyntaxException("Expected a value for '" + child.getName() + "'");
                }
            } catch (CommandSyntaxException e) {
                best = best.or(new Failure(e.getMessage(), start, UNKNOWN.equals(e.getMessage())));
                continue;
            }
            if (reader.canRead()) {
                if (reader.peek() != ' ') {
                    best = best.or(new Failure("Expected whitespace to end one argument, but found trailing data",
                            reader.getCursor(), false));
                    continue;
                }
                reader.skip();
                if (!reader.canRead()) {
                    best = best.or(new Failure("Unexpected trailing space", reader.getCursor(), false));
                    continue;
                }
            }
            Parse<S> result = walk(child, reader, source, childArguments);
            if (result.node != null && result.node.getCommand() != null) {
                return result;
            }
            if (result.node != null) {
                if (incomplete == null) incomplete = result;
            } else {
                best = best.or(result.failure);
            }
        }
        reader.setCursor(start);
        return incomplete != null ? incomplete : new Parse<>(null, arguments, best);
    }

    /** Where the input ended up: a node and its arguments, or a failure. */
    private static final class Parse<S> {
        final CommandNode<S> node;
        final Map<String, Object> arguments;
        final Failure failure;

        Parse(CommandNode<S> node, Map<String, Object> arguments, Failure failure) {
            this.node = node;
            this.arguments = arguments;
            this.failure = failure;
        }
    }

    /** A parse error and the input position it happened at; {@code generic} marks "unknown command". */
    private static final class Failure {
        final String message;
        final int position;
        final boolean generic;

        Failure(String message, int position, boolean generic) {
            this.message = message;
            this.position = position;
            this.generic = generic;
        }

        /** The more telling of the two: the one further along, or at a tie a specific one over a generic one. */
        Failure or(Failure other) {
            if (other.position > position) return other;
            if (other.position == position && generic && !other.generic) return other;
            return this;
        }
    }
}

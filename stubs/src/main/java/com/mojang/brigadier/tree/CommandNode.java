// Stand-in for Brigadier: a node of the command tree, with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    // Literals and arguments are kept apart so literals are tried first and names never clash.
    private final Map<String, CommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, CommandNode<S>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's token at the reader's cursor, storing any parsed value in {@code arguments}. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** A node whose requirement fails for the source is invisible to it. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Literal children first, then argument children, each in the order added. */
    public Collection<CommandNode<S>> getChildren() {
        List<CommandNode<S>> all = new ArrayList<>(literals.values());
        all.addAll(arguments.values());
        return all;
    }

    public CommandNode<S> getChild(String name) {
        CommandNode<S> literal = literals.get(name);
        return literal != null ? literal : arguments.get(name);
    }

    /**
     * Adds a child. A child of the same kind and name already present is merged instead: it takes
     * the new command if there is one, keeps its own requirement, and gets the new grandchildren.
     */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new IllegalArgumentException("Cannot add a root node as a child");
        }
        Map<String, CommandNode<S>> map = node instanceof LiteralCommandNode ? literals : arguments;
        CommandNode<S> existing = map.get(node.getName());
        if (existing == null) {
            map.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> child : node.getChildren()) {
            existing.addChild(child);
        }
    }
}

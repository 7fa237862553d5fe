// Stand-in for Brigadier (stubs/): parses a typed command word by word through the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs the command that the input names, without its leading slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split(" +")) {
            node = find(nodes, word, context);
            nodes = node.getArguments();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> nodes, String word, CommandContext<S> context)
            throws CommandSyntaxException {
        CommandSyntaxException refused = null;
        // Children are tried in the order they were registered, and the first that parses wins. An
        // argument node added before a literal therefore shadows it here, while Brigadier prefers
        // a matching literal.
        for (ArgumentBuilder<S, ?> node : nodes) {
            try {
                if (node.parse(word, context)) return node;
            } catch (CommandSyntaxException e) {
                refused = e;
            }
        }
        throw refused != null ? refused : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}

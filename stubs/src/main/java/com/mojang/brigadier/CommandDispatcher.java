// Stand-in for Brigadier's CommandDispatcher: a tree of space-separated command words.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Matches word after word down the tree, stopping before the first word no child takes. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        int end = 0;
        words:
        while (end < input.length()) {
            int wordStart = node == root ? 0 : end + 1; // past the space after the last word
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(wordStart);
                try {
                    if (child.parse(reader, arguments) && reader.getCursor() > wordStart) {
                        node = child;
                        end = reader.getCursor();
                        continue words;
                    }
                } catch (CommandSyntaxException e) {
                    // an argument that refuses the word does not match
                }
            }
            break;
        }
        return new ParseResults<>(input, new CommandContext<>(source, arguments), node, end);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        Command<S> command = parse.node.getCommand();
        if (parse.end < input.length() || command == null) {
            throw new SimpleCommandExceptionType(() -> "Unknown or incomplete command: " + input).create();
        }
        return command.run(parse.context);
    }

    /** What the children of the node before the last (maybe partial or empty) word offer that starts with it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        int start = parse.input.lastIndexOf(' ') + 1;
        String head = parse.input.substring(0, Math.max(start - 1, 0));
        ParseResults<S> before = parse(head, parse.context.getSource());
        List<Suggestion> list = new ArrayList<>();
        for (CommandNode<S> child : before.end < head.length() ? List.<CommandNode<S>>of() : before.node.getChildren()) {
            try {
                list.addAll(child.listSuggestions(before.context, new SuggestionsBuilder(parse.input, start)).join().getList());
            } catch (CommandSyntaxException e) {
                // a provider that fails offers nothing
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}

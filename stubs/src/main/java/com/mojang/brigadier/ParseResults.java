// Stand-in for Brigadier's ParseResults: how far CommandDispatcher.parse got.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
    final String input;
    final CommandContext<S> context;
    final CommandNode<S> node; // last matched node
    final int end;             // where parsing stopped

    ParseResults(String input, CommandContext<S> context, CommandNode<S> node, int end) {
        this.input = input;
        this.context = context;
        this.node = node;
        this.end = end;
    }
}

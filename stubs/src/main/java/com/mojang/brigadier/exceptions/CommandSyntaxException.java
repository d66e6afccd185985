// Stand-in for Brigadier: the checked error for input that does not parse or a command that fails.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

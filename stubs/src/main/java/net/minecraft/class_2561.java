// Stand-in for Minecraft's Text (class_2561): a chat component; getString gives its plain text.
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    /** The plain text of this component and all its siblings. */
    @Override
    String getString();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text == null ? "" : text);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("");
    }
}

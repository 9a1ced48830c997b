// Stand-in for Minecraft's Component under its intermediary name class_2561: a chat text.
// Every text object is a net.minecraft.network.chat.MutableComponent.
package net.minecraft;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface class_2561 extends class_5348 {
    static class_2561 method_30163(String text) {
        return Component.nullToEmpty(text);
    }

    static class_5250 method_43470(String text) {
        return Component.literal(text);
    }

    static class_5250 method_43471(String key) {
        return Component.translatable(key);
    }

    static class_5250 method_43473() {
        return Component.empty();
    }

    class_5250 method_27661();

    class_5481 method_30937();

    class_2583 method_10866();

    List<class_2561> method_10855();
}

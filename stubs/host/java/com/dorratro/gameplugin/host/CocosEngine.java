/*
 * The Cocos engine stand-in's native side, as the host sees it (not part of the app, not a test):
 * what the app handed to the engine's native functions, recorded by the shadows in this package,
 * in order. The console prints each entry as "engine <- ...".
 */
package com.dorratro.gameplugin.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class CocosEngine {
    /** What the engine received, e.g. "userListChange [..]" or "keyboard input hello". */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    public static volatile Consumer<String> printer = s -> { };

    private CocosEngine() {
    }

    static void record(String what) {
        received.add(what);
        printer.accept("engine <- " + what);
    }

    /** Whether the engine received something starting with prefix. */
    public static boolean got(String prefix) {
        for (String s : received) {
            if (s.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

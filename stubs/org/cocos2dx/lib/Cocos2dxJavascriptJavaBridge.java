// Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (the game engine's
// script bridge). It evaluates nothing: each script is printed as "[engine] <script>" and kept,
// in order, for scripts(). The real evalString returns an int that the project never reads.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> SCRIPTS = new ArrayList<>();

    public static void evalString(String script) {
        System.out.println("[engine] " + script);
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
    }

    /**
     * The scripts handed to evalString so far, oldest first.
     */
    public static List<String> scripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }
}

// Stand-in for the Egret game engine (a native game runtime, not served). It keeps the options and
// runtime interfaces the app gives it, records what the app sends to the game, and shows a plain
// view. A test plays the game's part with callFromGame(name, message).
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretGameEngine {
    private static EgretGameEngine current;

    public final Map<String, IRuntimeInterface> interfaces = new HashMap<>();
    public final List<String> sentToGame = new ArrayList<>();
    public final List<String> lifecycle = new ArrayList<>();
    public HashMap<String, Object> options;
    private View view;

    public EgretGameEngine() {
        current = this;
    }

    public static EgretGameEngine current() {
        return current;
    }

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public void setRuntimeInterface(String name, IRuntimeInterface runtimeInterface) {
        interfaces.put(name, runtimeInterface);
    }

    public void callEgretInterface(String name, String message) {
        sentToGame.add(name + ":" + message);
    }

    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public void game_engine_init(Context context) {
        view = new View(context);
        lifecycle.add("init");
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_onPause() {
        lifecycle.add("pause");
    }

    public void game_engine_onResume() {
        lifecycle.add("resume");
    }

    public void game_engine_onStop() {
        lifecycle.add("stop");
    }
}

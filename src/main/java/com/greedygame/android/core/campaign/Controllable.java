package com.greedygame.android.core.campaign;

import org.json.JSONArray;

/**
 * A part that the campaign store drives: it follows the game activity's lifecycle, takes the
 * campaign's beacon data and can stop listening to the store.
 */
public interface Controllable {
    /**
     * The six lifecycle calls match the game activity's callbacks of the same names.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBeaconData(JSONArray data);

    void stopListening();
}

/*
 * Lazily created singleton that keeps one night-mode flag in PersistTool under the NIGHT_MODE_ON
 * key and applies it to AppCompatDelegate. setNightMode saves the flag first and then switches the
 * app-wide default mode, while isNightModeOn only reads the saved flag back and falls back to
 * false when nothing has been stored yet.
 */
package com.zaltadex.app;

import androidx.appcompat.app.AppCompatDelegate;

import com.zaltadex.util.PersistTool;

public class NightModeManager {

    private static final String TAG = NightModeManager.class.getSimpleName();
    private static final String NIGHT_MODE_ON = "NIGHT_MODE_ON";
    private static NightModeManager mInstance;

    public static NightModeManager getInstance() {
        if (mInstance == null) {
            synchronized (NightModeManager.class) {
                if (mInstance == null) {
                    mInstance = new NightModeManager();
                }
            }
        }
        return mInstance;
    }



    public void setNightMode(boolean nightModeOn) {

        PersistTool.saveBoolean(NIGHT_MODE_ON, nightModeOn);
        // true maps to MODE_NIGHT_YES and false to MODE_NIGHT_NO, so this method only ever chooses
        // between those two modes.
        AppCompatDelegate.setDefaultNightMode(nightModeOn?AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO);
    }



    public boolean isNightModeOn() {
        return PersistTool.getBoolean(NIGHT_MODE_ON,false);
    }
}

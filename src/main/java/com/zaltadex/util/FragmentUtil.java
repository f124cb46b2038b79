package com.zaltadex.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pages of one screen that share a container: added once, then shown and hidden.
 */
public class FragmentUtil {

    /** Adds the fragment into the container unless it is already added. */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
        }
    }

    public static void hideFragments(FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            fm.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    public static void showFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        }
    }
}

package com.zenlelio.app.a1;

import androidx.annotation.StringRes;

/**
 * Implemented by the activity that hosts the screens: a screen tells it its title.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(@StringRes int titleResId);
}

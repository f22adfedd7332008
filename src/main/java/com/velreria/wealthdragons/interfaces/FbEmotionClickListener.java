/*
 * Callback receiving the emotion string when a reaction is released.
 */
package com.velreria.wealthdragons.interfaces;

public interface FbEmotionClickListener {
    void onEMotionRelease(String emotion);
}

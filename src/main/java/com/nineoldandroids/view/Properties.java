/*
 * Gives each animatable view property a distinct power-of-two flag, so several flags can be
 * combined into one int mask, and maps a single flag to the matching View setter.
 */
package com.nineoldandroids.view;

import android.view.View;

/** The view properties the owners animate, one bit each; the nine below 512 change layout. */
final class Properties {
    static final int TRANSLATION_X = 1;
    static final int TRANSLATION_Y = 2;
    static final int SCALE_X = 4;
    static final int SCALE_Y = 8;
    static final int ROTATION = 16;
    static final int ROTATION_X = 32;
    static final int ROTATION_Y = 64;
    static final int X = 128;
    static final int Y = 256;
    static final int ALPHA = 512;

    private Properties() {
    }

    /**
     * property must be exactly one flag: a combined mask such as TRANSLATION_X | SCALE_X (value 5)
     * matches no case, falls to default and leaves the view unchanged.
     */
    static void set(View view, int property, float value) {
        switch (property) {
        case TRANSLATION_X: view.setTranslationX(value); break;
        case TRANSLATION_Y: view.setTranslationY(value); break;
        case SCALE_X: view.setScaleX(value); break;
        case SCALE_Y: view.setScaleY(value); break;
        case ROTATION: view.setRotation(value); break;
        case ROTATION_X: view.setRotationX(value); break;
        case ROTATION_Y: view.setRotationY(value); break;
        case X: view.setX(value); break;
        case Y: view.setY(value); break;
        case ALPHA: view.setAlpha(value); break;
        default: break;
        }
    }
}

package com.b.c;

import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Owner of the animators that AnimatorCallbacks serves: the target view, the listener to forward
 * to, and the values each running animator moves.
 */
class d {
    final WeakReference<View> targetRef;
    Animator.AnimatorListener listener;
    final HashMap<Animator, h> animations = new HashMap<Animator, h>();

    d(View view) {
        this.targetRef = new WeakReference<View>(view);
    }

    void applyValue(int property, float value) {
        View view = this.targetRef.get();
        if (view != null) {
            Properties.set(view, property, value);
        }
    }
}

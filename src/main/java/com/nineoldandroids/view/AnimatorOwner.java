/*
 * Ties animators to one target view: it keeps the listener to forward events to and maps each
 * running animator to the PropertyBundle it moves. applyValue writes one property value to the
 * view through Properties.set.
 */
package com.nineoldandroids.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Owner of the animators that AnimatorCallbacks and PropertyAnimatorCallbacks serve: the target
 * view, the listener to forward to, and the values each running animator moves.
 */
class AnimatorOwner {
    /**
     * Held weakly, so this owner never keeps the view alive; once the view is collected,
     * applyValue does nothing.
     */
    final WeakReference<View> targetRef;
    Animator.AnimatorListener listener;
    final HashMap<Animator, PropertyBundle> animations = new HashMap<Animator, PropertyBundle>();

    AnimatorOwner(View view) {
        this.targetRef = new WeakReference<View>(view);
    }

    void applyValue(int property, float value) {
        View view = this.targetRef.get();
        if (view != null) {
            Properties.set(view, property, value);
        }
    }
}

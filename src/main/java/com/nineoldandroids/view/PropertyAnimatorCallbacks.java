/*
 * Bridges animator callbacks to the AnimatorOwner that created it: lifecycle events pass straight
 * through to whatever listener the owner holds at that moment. Frame updates read the animator's
 * PropertyBundle from the owner's map, apply each entry's interpolated value, and invalidate the
 * target view if it is still reachable. The end callback is the only place entries leave the map.
 */
package com.nineoldandroids.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

import java.util.ArrayList;

/**
 * Forwards animator events to the owner's listener and applies the animated values on each update.
 */
class PropertyAnimatorCallbacks implements Animator.AnimatorListener, AnimatorUpdateListener {
    /**
     * Mirrors AnimatorCallbacks: events go to owner.listener, and values are applied
     * from owner.animations.
     */
    final AnimatorOwner owner;

    PropertyAnimatorCallbacks(AnimatorOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationCancel(animator);
        }

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationEnd(animator);
        }

        // The listener is reset only when this was the last animator tracked, so a listener shared
        // by several animators keeps getting events until all have finished.
        this.owner.animations.remove(animator);
        if (this.owner.animations.isEmpty()) {
            this.owner.listener = null;
        }

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationRepeat(animator);
        }

    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationStart(animator);
        }

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // No null check here: an update for an animator that was never registered, or was already
        // removed, cannot find its bundle.
        PropertyBundle info = this.owner.animations.get(animator);
        // Masking with 511 tests the low nine flag bits together; a nonzero result forces one
        // invalidate ahead of the per-entry updates.
        if ((info.flags & 511) != 0) {
            View view = this.owner.targetRef.get();
            if (view != null) {
                view.invalidate();
            }
        }

        ArrayList<AnimatedProperty> entries = info.entries;
        if (entries != null) {
            int size = entries.size();

            for(int i = 0; i < size; ++i) {
                AnimatedProperty entry = entries.get(i);
                // Value equals start plus delta times fraction; for start 0, delta 100 and
                // fraction 0.5 the property receives 50.
                float value = entry.start + entry.delta * fraction;
                this.owner.applyValue(entry.property, value);
            }
        }

        // A second invalidate always follows the updates, provided the view has not been released.
        View view = this.owner.targetRef.get();
        if (view != null) {
            view.invalidate();
        }

    }
}

/*
 * Relays each animator event to the owner's current listener and, on every frame, recomputes the
 * animated properties of that animator and pushes them through owner.applyValue. The owner's
 * animations map links each running animator to its PropertyBundle. Entries are read on each
 * update and removed when the animator ends, and the target view, which may already be gone, is
 * redrawn after each frame.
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
class AnimatorCallbacks implements Animator.AnimatorListener, AnimatorUpdateListener {
    final AnimatorOwner owner;

    AnimatorCallbacks(AnimatorOwner owner) {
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

        // Removing the finished animator first lets the emptiness check see the true count; once
        // none remain, the listener is cleared, so animators started later report to no one unless
        // a listener is set again.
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
        // Relies on the animator still being registered in the map; the bundle is looked up afresh
        // on every frame.
        PropertyBundle info = this.owner.animations.get(animator);
        // Any of the low nine flag bits being set causes a redraw before the new values are
        // applied.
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
                // Linear step from start by delta scaled by the already-eased fraction: start 10,
                // delta 40 and fraction 0.25 give 20.
                float value = entry.start + entry.delta * fraction;
                this.owner.applyValue(entry.property, value);
            }
        }

        View view = this.owner.targetRef.get();
        if (view != null) {
            view.invalidate();
        }

    }
}

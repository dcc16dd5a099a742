package com.b.c;

import android.view.View;

import com.b.a.a;
import com.b.a.q;
import com.b.a.x;

import java.util.ArrayList;

/**
 * Forwards animator events to the owner's listener and applies the animated values on each update.
 */
class PropertyAnimatorCallbacks implements com.b.a.b, x {
    /**
     * Mirrors AnimatorCallbacks for owner k: events go to owner.listener, and values are applied
     * from owner.animations.
     */
    final k owner;

    PropertyAnimatorCallbacks(k owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(a animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationCancel(animator);
        }

    }

    @Override
    public void onAnimationEnd(a animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationEnd(animator);
        }

        // The end event reaches the listener first. Once owner.animations is empty the listener is
        // cleared, so a later batch needs a new listener.
        this.owner.animations.remove(animator);
        if (this.owner.animations.isEmpty()) {
            this.owner.listener = null;
        }

    }

    @Override
    public void onAnimationRepeat(a animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationRepeat(animator);
        }

    }

    @Override
    public void onAnimationStart(a animator) {
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationStart(animator);
        }

    }

    @Override
    public void onAnimationUpdate(q animator) {
        float fraction = animator.g();
        // Assumes the animator was put into owner.animations before it started; there is no null
        // check.
        o info = (o)this.owner.animations.get(animator);
        if ((info.flags & 511) != 0) {
            View view = (View)this.owner.targetRef.get();
            if (view != null) {
                view.invalidate();
            }
        }

        ArrayList<n> entries = info.entries;
        if (entries != null) {
            int size = entries.size();

            for(int i = 0; i < size; ++i) {
                n entry = entries.get(i);
                // Example: start 1.0, delta -1.0 and fraction 0.25 give 0.75, so negative deltas
                // animate downwards.
                float value = entry.start + entry.delta * fraction;
                this.owner.applyValue(entry.property, value);
            }
        }

        View view = (View)this.owner.targetRef.get();
        if (view != null) {
            view.invalidate();
        }

    }
}

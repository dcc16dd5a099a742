/*
 * Holds one animated view property as a Properties flag, the value it starts from and the change
 * applied to it over the animation.
 */
package com.nineoldandroids.view;

/** One property of an animation: its flag, where it starts and how far it moves. */
class AnimatedProperty {
    final int property;
    final float start;
    final float delta;

    AnimatedProperty(int property, float start, float delta) {
        this.property = property;
        this.start = start;
        this.delta = delta;
    }
}

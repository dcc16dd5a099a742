package com.b.c;

/** One property of an animation: its flag, where it starts and how far it moves. */
class n {
    final int property;
    final float start;
    final float delta;

    n(int property, float start, float delta) {
        this.property = property;
        this.start = start;
        this.delta = delta;
    }
}

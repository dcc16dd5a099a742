/*
 * Pairs the combined property mask of one animator with its per-property start and delta entries.
 */
package com.nineoldandroids.view;

import java.util.ArrayList;

/** What one animator of an AnimatorOwner moves: the property flags and one entry per property. */
class PropertyBundle {
    final int flags;
    final ArrayList<AnimatedProperty> entries;

    PropertyBundle(int flags, ArrayList<AnimatedProperty> entries) {
        this.flags = flags;
        this.entries = entries;
    }
}

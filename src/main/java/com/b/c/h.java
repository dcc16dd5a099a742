package com.b.c;

import java.util.ArrayList;

/** What one animator of a d moves: the property flags and one entry per property. */
class h {
    final int flags;
    final ArrayList<g> entries;

    h(int flags, ArrayList<g> entries) {
        this.flags = flags;
        this.entries = entries;
    }
}

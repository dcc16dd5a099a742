package com.b.c;

import java.util.ArrayList;

/** What one animator of a k moves: the property flags and one entry per property. */
class o {
    final int flags;
    final ArrayList<n> entries;

    o(int flags, ArrayList<n> entries) {
        this.flags = flags;
        this.entries = entries;
    }
}

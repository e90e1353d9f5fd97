// Stand-in for the maker's classroom player library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cdelplayer.paper;

/** Told when the user taps a time mark in the lecture notes. */
public abstract class PaperListener {
    public void onTimeClick(String time) {
    }
}

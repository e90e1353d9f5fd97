package com.obdera.school.course.player.pointtest;

/** A point test the webcast player has open: whether it is showing, and closing it on back. */
public abstract class KaoQinContract {
    public boolean active;

    public abstract void close();
}

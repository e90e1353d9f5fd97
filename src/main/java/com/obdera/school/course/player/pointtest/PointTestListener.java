package com.obdera.school.course.player.pointtest;

/** What the player does after an in-video point test: go on, or go back (course player) / jump (webcast player). */
public interface PointTestListener {
    void onContinue();

    default void onRollback() {
    }

    default void onJump() {
    }
}

// Stand-in for the maker's statistics library (com.obdera.analysis): plain, records nothing; written from its callers.
package com.obdera.analysis.type;

/** Player actions the statistics name. */
public class AnalysisAction {
    public static final String START_PLAY_VIDEO = "start_play_video";
    public static final String STOP_PLAY_VIDEO = "stop_play_video";
    public static final String PAUSE = "pause";
    public static final String CONTINUE = "continue";
    public static final String DRAG = "drag";
    public static final String CHANGE_SPEED = "change_speed";
    public static final String CHANGE_VIDEO_EFFECT = "change_video_effect";
    public static final String SET_COLOR = "set_color";
    public static final String VOLUME = "volume";
    public static final String LAST_LECTURE = "last_lecture";
    public static final String NEXT_LECTURE = "next_lecture";
    public static final String NEXT_LECTURE_AUTO = "next_lecture_auto";
}

// Stand-in for the maker's classroom player library (com.obdera.classroom), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.classroom.cdelplayer;

public abstract class CdelMediaPlayer {
}

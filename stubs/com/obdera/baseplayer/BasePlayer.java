// Stand-in for the maker's player library (com.obdera.baseplayer), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.baseplayer;

public abstract class BasePlayer {
}

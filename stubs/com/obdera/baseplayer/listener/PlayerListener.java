// Stand-in for the maker's player library (com.obdera.baseplayer), handing on to android.media.MediaPlayer; written from its callers.
package com.obdera.baseplayer.listener;

public abstract class PlayerListener {
}

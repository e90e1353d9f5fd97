/*
 * Plays a URL on an Android MediaPlayer drawn into the inherited surface holder, keeping
 * BasePlayer's shared state flags in step with it. open() calls reset() to create or reuse the
 * player, registering this object for each callback it implements, then prepares it
 * asynchronously. onPrepared sets prepared, which start, pause and seekTo need before they touch
 * the player. stop() releases and nulls the player, so the next open() builds a fresh one.
 * Buffering, seek, prepare and completion events go on to the inherited listener when one is set.
 */
package com.obdera.school.exam.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;

import java.io.IOException;

public class AvPlayUi extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
{
	private MediaPlayer mediaPlayer;
	/**
	 * When false, the next resume() skips start() once and sets this back to true.
	 */
	protected boolean	resumeAllowed	= true;

	public AvPlayUi(Activity act, int type) {
		super(act, type);
	}

	/**
	 * Buffering start and end reach the listener as 0 and 100. A what equal to MEDIA_ERROR_UNKNOWN
	 * shows a network-check toast. Returning false reports the info as not handled.
	 */
	@Override
	public	boolean		onInfo(MediaPlayer mediaPlayer, int what, int extra ) {

	       Log.i("AVPlayUI", "onInfo" + what);

	        switch ( what ) {

	        case MediaPlayer.MEDIA_ERROR_UNKNOWN:

	                ToastUtil.showToast(activity, activity.getString(R.string.player_load_net_check));
	                break;

	        case MediaPlayer.MEDIA_INFO_BUFFERING_START:

	                if (listener != null) listener.onBufferingChanged(0);
	                break;

	        case MediaPlayer.MEDIA_INFO_BUFFERING_END:

	                if (listener != null) listener.onBufferingChanged(100);
	                break;
	        }
	        return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Cleared here for seeks from both seekTo() and resume(), since MediaPlayer fires this
		// callback after either.
		seeking = false;
		if (listener != null) listener.onSeekFinished();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width never reaches fitVideoSize.
		if (width > 0) {
			fitVideoSize(width, height);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		DebugLog.error( "AVPlayUI", "onError.........." + what );

		try {
			// An unknown error goes through stop(), which also clears the state flags and calls
			// onPlayerReleased; other errors only release the player.
			if ( what == MediaPlayer.MEDIA_ERROR_UNKNOWN ) {

	    		stop();
	    	}else {

	    		if(mediaPlayer != null) {

	    			// drop the failed player so the next reset() creates a new one
	    			mediaPlayer.reset();
					mediaPlayer.stop();
	    			mediaPlayer.release();

	    			mediaPlayer = null;
	    		}
	    	}

		}catch(Exception e) {

			// Teardown failures are only logged, so the callback still returns true.
			DebugLog.error( "AVPlayUI", String.valueOf( e.getMessage() ) );
		}

		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		DebugLog.info( "AVPlayUI", "onPrepared.........." );

		prepared = true;

			if ( listener != null ) listener.onPlayerPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		DebugLog.info( "AVPlayUI", "onCompletion.........." );

		this.completed = true;
		// stop() clears the flags only when a player exists; resetState() clears playing, prepared
		// and seeking either way, while completed stays true.
		this.stop();
		this.resetState();

		if ( listener != null ) listener.onPlayCompleted();
	}

	@Override
	public void		setVolume(float v) 					{

	}

	@Override
	public void		resume( int pos ) {

		if ( mediaPlayer == null ) return;

		// Seeks only to positions strictly between 1 and the duration; with a 60000 ms clip, 0 and
		// 60000 are both ignored.
		if ( pos > 1 && pos < mediaPlayer.getDuration() ){



			mediaPlayer.seekTo(pos);
		}

		if( this.resumeAllowed ){

			// start() still does nothing unless the player is prepared and not paused.
			this.start();
		}
		else{

			this.resumeAllowed = true;
		}

		// Posts message 131072 to the inherited handler after 10 seconds, on every call that
		// passes the null check.
		handler.sendEmptyMessageDelayed( 131072, 10000L );
	}

	@Override
	public void		seekTo( int pos ) {

		if (prepared && mediaPlayer != null) {

			if (pos >= 0) {

				// onSeekComplete clears this again. Negative positions are ignored.
				seeking = true;
				mediaPlayer.seekTo( pos );
			}
		}
	}

	@Override
	public void		start() {

		// paused is inherited and never changed in this class; while it is true this has no
		// effect.
		if ( prepared && mediaPlayer != null && paused == false) {

			playing = true;
			mediaPlayer.start();
		}
	}
	@Override
	public void		pause() {

		if ( prepared && mediaPlayer != null ) {

			playing = false;
			mediaPlayer.pause();
		}
	}

	@Override
	public void		stop() {

		if ( mediaPlayer != null ) {

			// stop() is called only on a prepared player, but release() runs either way, and its
			// failures are logged, not thrown.
			if ( prepared ) mediaPlayer.stop();

			try{

				mediaPlayer.release();
			}catch(Exception e) {

				DebugLog.error( "AVPlayUI", e.toString() );
			}

			started		= false;
			seeking		= false;
			prepared	= false;
			playing		= false;
			mediaPlayer	= null;
		}

		// Runs even when there was no player, so every stop() reaches the hook.
		this.onPlayerReleased();
	}

	/**
	 * Empty hook called at the end of every stop().
	 */
	public void		onPlayerReleased() {

	}

	/**
	 * 重新设定媒体播放器的设置
	 * 如果还没创建就新建一个
	 * 如果正在播放就先停掉
	 */
	@Override
	public void		reset() {

		if ( mediaPlayer == null ) {

			// A new player starts idle, so open() can set its data source at once.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);

			mediaPlayer.setOnErrorListener(this);

			mediaPlayer.setOnInfoListener( this );
		}
		else {

			if (mediaPlayer.isPlaying()) {

				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			else {

				mediaPlayer.reset();
			}

			// A reused player is back to idle, so onPrepared must fire again before start() works.
			prepared = false;
		}
	}

	/**
	 * Scales the video view to fit the screen while keeping the video's aspect ratio.
	 */
	public void fitVideoSize ( int videoWidth, int videoHeight ) {

		// Sizes come from the default display, not from the video view's parent.
		float screenWidth	= activity.getWindowManager().getDefaultDisplay().getWidth();
		float screenHeigth	= activity.getWindowManager().getDefaultDisplay().getHeight();

		float widthRatio	=  screenWidth / videoWidth;
		float heigthRatio	= screenHeigth / videoHeight;

		int videoWidthAfterFit = 0;
		int videoHeightAfterFit = 0;

		// A screen wider than the video scales by height: screen 1920x1080 and video 640x480 give
		// 1.78 > 1.33, ratio 1080/480 = 2.25, view 1440x1080. Otherwise scaling by width keeps the
		// whole frame on screen.
		if ((screenWidth/screenHeigth) > ((float)videoWidth / (float)videoHeight)) {
			videoWidthAfterFit = (int)(videoWidth*heigthRatio);
			videoHeightAfterFit= (int)(videoHeight*heigthRatio);
		} else {
			videoWidthAfterFit =  (int)(videoWidth*widthRatio);
			videoHeightAfterFit = (int)(widthRatio*videoHeight);
		}

		ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
		videoViewParams.width	= videoWidthAfterFit;
		videoViewParams.height	= videoHeightAfterFit;

		videoView.setLayoutParams( videoViewParams );

		DebugLog.info( "AVPlayUI", "onVideoSizeChanged.........." );
	}

	@Override
	public void		open ( String url )  {

		// reset() leaves mediaPlayer non-null and idle before the data source is set.
		this.reset();

		try {

			mediaPlayer.setDisplay( surfaceHolder );
			mediaPlayer.setDataSource( url );
			// Returns at once; onPrepared or onError reports the outcome. Exceptions here are only
			// printed, which leaves the player unprepared, so start() does nothing.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public float	getVolume() 	{

		return 0;
	}

	@Override
	public int		getDuration() {

		// 0 when there is no player, for example after stop().
		return ( mediaPlayer != null ) ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int	 	getCurrentPosition () 	{

		return ( mediaPlayer != null ) ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void		resetState() {

		this.playing = this.prepared = this.seeking = false;
	}
}

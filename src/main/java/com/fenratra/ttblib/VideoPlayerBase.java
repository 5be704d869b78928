package com.fenratra.ttblib;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * Player as seen by VideoPlayerActivity; positions and durations are in milliseconds.
 */
public interface VideoPlayerBase
{
	// Loads and prepares the media; also after release()
	void loadMedia(Context context, Uri uri);

	/**
	 * Takes effect only once media has been loaded.
	 */
	void setDisplay(SurfaceHolder surfaceHolder);

	void play();

	void pause();

	// mode is one of the MediaPlayer.SEEK_* constants
	void seekTo(int position, int mode);

	boolean isPlaying();

	int getCurrentPosition();

	int getDuration();

	int getVideoWidth();

	int getVideoHeight();

	/**
	 * Frees the player and ends position reports. loadMedia works again afterwards.
	 */
	void release();
}

// end of "VideoPlayerBase" interface

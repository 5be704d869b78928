/*
 * Wraps one android MediaPlayer and reports its life cycle to a single PlaybackListener, which
 * must be set before any media is loaded. loadMedia creates the player on first use or resets the
 * current one, prepares it synchronously and then reports the media and its duration. play starts
 * playback and a main-thread Runnable that reports the position while the player runs. Completion
 * reports the last position and then COMPLETED. release stops the reporting and drops the player,
 * so the next loadMedia builds a new one.
 */
package com.fenratra.ttblib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * VideoPlayerBase over android.media.MediaPlayer. The listener must be set before loadMedia; while
 * playing, the position is reported every 100 ms on the main thread.
 */
public class VideoPlayer implements VideoPlayerBase
{
	private final Handler handler;
	private MediaPlayer mediaPlayer;
	private PlaybackListener playbackListener;

	/**
	 * Runs on the main-looper handler and posts itself again every 100 ms while isPlaying is true.
	 * The first run after a pause, completion or release finds it false, and the chain ends.
	 */
	private final Runnable positionUpdater = new Runnable()
	{
		public void run()
		{
			if (isPlaying())
			{
				playbackListener.onPositionChanged(mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 100);
			}
		}
	};

	public VideoPlayer(Context context)
	{
		handler = new Handler(context.getMainLooper());
	}

	public void setPlaybackListener(PlaybackListener listener)
	{
		playbackListener = listener;
	}

	public void loadMedia(Context context, Uri uri)
	{
		if (mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
			// Registered once, when the player is created. It sends the final position before
			// COMPLETED, because the position updater stops as soon as isPlaying turns false.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					playbackListener.onPositionChanged(mp.getCurrentPosition());
					playbackListener.onStateChanged(PlaybackListener.STATE_COMPLETED);
				}
			});
		}
		else
		{
			mediaPlayer.reset();
			playbackListener.onReset();
		}

		try
		{
			mediaPlayer.setDataSource(context, uri);
			// prepare is synchronous, so getDuration already has a value for the listener on the
			// next lines.
			mediaPlayer.prepare();
			playbackListener.onMediaChanged(String.valueOf(uri));
			playbackListener.onDurationChanged(mediaPlayer.getDuration());
		} catch (Exception e)
		{
			Log.e("ttb", getClass() + ": Fehler beim Laden des Videos " + uri + ": " + e.getMessage());
		}
	}

	public void setDisplay(SurfaceHolder surfaceHolder)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	public void play()
	{
		if (!isPlaying())
		{
			mediaPlayer.start();
			playbackListener.onStateChanged(PlaybackListener.STATE_PLAYING);
			// Removing first keeps a single updater chain, even when play follows a pause before
			// the old chain has run and seen isPlaying turn false.
			handler.removeCallbacks(positionUpdater);
			handler.post(positionUpdater);
		}
	}

	public void pause()
	{
		if (isPlaying())
		{
			mediaPlayer.pause();
			playbackListener.onStateChanged(PlaybackListener.STATE_PAUSED);
		}
	}

	public void seekTo(int position, int mode)
	{
		mediaPlayer.seekTo(position, mode);
	}

	public boolean isPlaying()
	{
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition()
	{
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration()
	{
		return mediaPlayer.getDuration();
	}

	public int getVideoWidth()
	{
		return mediaPlayer.getVideoWidth();
	}

	public int getVideoHeight()
	{
		return mediaPlayer.getVideoHeight();
	}

	public void release()
	{
		handler.removeCallbacks(positionUpdater);
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

// end of "VideoPlayer" class

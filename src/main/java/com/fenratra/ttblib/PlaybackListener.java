package com.fenratra.ttblib;

/**
 * Receives the playback events of a VideoPlayerBase; positions and durations are in milliseconds.
 */
public abstract class PlaybackListener
{
	/**
	 * Values passed to onStateChanged and decoded by stateToString.
	 */
	public static final int STATE_PLAYING = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_COMPLETED = 2;

	public static String stateToString(int state)
	{
		switch (state)
		{
			case STATE_PLAYING: return "PLAYING";
			case STATE_PAUSED: return "PAUSED";
			case STATE_COMPLETED: return "COMPLETED";
			// Any other value yields "INVALID" rather than throwing.
			default: return "INVALID";
		}
	}

	/**
	 * Sent after each successful load, in milliseconds.
	 */
	public abstract void onDurationChanged(int duration);

	// Reported repeatedly while the media is playing
	public abstract void onPositionChanged(int position);

	public abstract void onStateChanged(int state);

	public abstract void onMediaChanged(String media);

	// The loaded media was dropped to load another one
	public abstract void onReset();
}

// end of "PlaybackListener" class

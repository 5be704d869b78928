/*
 * Robolectric tests for VideoPlayerActivity backed by ShadowMediaPlayer instead of a real decoder.
 * The setup registers PATH with a duration of DURATION milliseconds and a create listener that
 * records every player's shadow in players, so tests can count the players the activity made and
 * check each one's state and position. start builds the activity with or without the
 * video_file_path extra. click, play and idleFor run or advance the main looper, and moving its
 * clock forward is what moves the shadow player's position. lastStateLogged reads the newest
 * onStateChanged message logged under the tag ttb.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.fenratra.ttb.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** VideoPlayerActivity, started by an intent with video_file_path, over the app's VideoPlayer and Robolectric's media player. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	/**
	 * Only a key for the registered media info; no file is read, because the shadow player answers
	 * for it.
	 */
	private static final String PATH = "/storage/emulated/0/Movies/kniebeuge.mp4";
	/**
	 * In milliseconds; once the video is loaded the seek bar's max equals this value.
	 */
	private static final int DURATION = 6000;

	/**
	 * One entry per player the activity creates, in creation order, so index 1 is the player made
	 * after a restart.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<VideoPlayerActivity> controller;
	private VideoPlayerActivity activity;
	private SeekBar bar;

	@Before
	public void registerMedia() {
		// The host's part: Robolectric's media player knows the file and its duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(PATH)),
				new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		// Called for each new MediaPlayer, including ones created after a restart or rotation.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private void start(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		if (path != null) {
			intent.putExtra("video_file_path", path);
		}
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		activity = controller.get();
		bar = (SeekBar) activity.findViewById(R.id.seekbar_audio);
		// Runs the queued preparation work so the player is PREPARED before the test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void play(long millis) {
		click(R.id.button_play);
		// Moving the fake clock by millis lets the playing shadow player advance by about that
		// many milliseconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String lastStateLogged() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ttb");
		// Searches from the end, so the newest state message wins.
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.startsWith("onStateChanged")) {
				return logs.get(i).msg;
			}
		}
		return null;
	}

	private void touch(int action, float x) {
		// x is in pixels from the bar's left edge and y is the middle of its height; metaState 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void loadsVideoAndPlaysAndPauses() {
		start(PATH);
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
		// The bar's range is set from the loaded duration.
		assertEquals(DURATION, bar.getMax());

		play(1000);
		assertEquals("onStateChanged(PLAYING)", lastStateLogged());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The bar follows the position reported while playing.
		int shown = bar.getProgress();
		// Above 800 after 1000 ms of play leaves room for the bar updating at intervals, and it
		// never runs ahead of the player's real position.
		assertTrue(shown > 800 && shown <= players.get(0).getCurrentPositionRaw());

		click(R.id.button_pause);
		int paused = players.get(0).getCurrentPositionRaw();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("onStateChanged(PAUSED)", lastStateLogged());
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
		// The position stays frozen while paused, even with the clock moving 1000 ms.
		assertEquals(paused, players.get(0).getCurrentPositionRaw());
		// The bar catches up no further than the paused position and never goes backwards.
		assertTrue(bar.getProgress() >= shown && bar.getProgress() <= paused);
	}

	@Test
	public void frameButtonsPauseAndStepFifteenBackAndForth() {
		start(PATH);
		play(2000);
		int position = players.get(0).getCurrentPositionRaw();

		// Next frame pauses playback and moves 15 ms forward.
		click(R.id.button_next_frame);
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
		assertEquals(position + 15, players.get(0).getCurrentPositionRaw());
		click(R.id.button_prev_frame);
		click(R.id.button_prev_frame);
		// One step back undoes the forward step and the second goes 15 ms further back: position +
		// 15 - 15 - 15 = position - 15.
		assertEquals(position - 15, players.get(0).getCurrentPositionRaw());
	}

	@Test
	public void draggingTheBarSeeksWhereItIsLetGo() {
		start(PATH);
		play(500);
		assertTrue(bar.getWidth() > 0);

		// Pressing at a quarter and dragging to three quarters of the width puts the progress past
		// half of 6000, that is above 3000.
		touch(MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
		touch(MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f);
		int dragged = bar.getProgress();
		assertTrue(dragged > DURATION / 2);
		// Playback goes on during the drag but does not move the thumb.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(dragged, bar.getProgress());
		// The player keeps playing from about 500 ms and stays below the dragged position, because
		// no seek happens before release.
		assertTrue(players.get(0).getCurrentPositionRaw() < dragged);

		touch(MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f);
		shadowOf(Looper.getMainLooper()).idle();
		// Letting go seeks the player to exactly the dragged progress.
		assertEquals(dragged, players.get(0).getCurrentPositionRaw());
	}

	@Test
	public void shareSendsTheVideoUri() {
		start(PATH);
		click(R.id.button_share_video);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Sharing goes through a chooser that wraps the actual send intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.text_share_video), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		// The stream is the video path parsed as a Uri.
		assertEquals(Uri.parse(PATH), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void stopReleasesAndStartLoadsAgain() {
		start(PATH);
		play(1000);
		controller.pause().stop();
		// Stopping the activity releases the player, which puts it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Coming back creates a second player and loads the same path into it.
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
		assertEquals(Uri.parse(PATH), players.get(1).getSourceUri());

		// Turning the device while playing: the new screen loads its own player, the old one is released.
		play(1000);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		// The rotation creates a third player while the second is released.
		assertEquals(3, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(2).getState());
	}

	@Test
	public void withoutVideoPathTheScreenOpensWithNothingLoaded() {
		start(null);
		// A player is still created, but without a source it stays IDLE.
		assertEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
		// Without a loaded video the bar keeps SeekBar's default max of 100.
		assertEquals(100, bar.getMax());

		click(R.id.button_share_video);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share intent is still built, but it carries no stream.
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}

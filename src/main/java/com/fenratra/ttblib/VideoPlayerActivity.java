package com.fenratra.ttblib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.fenratra.ttb.R;

public final class VideoPlayerActivity extends AppCompatActivity
{
    private Activity activity;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private Uri videoUri;
    private VideoPlayerBase player;
    private VideoPlayer videoPlayer;
    private boolean seeking = false;
    private SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton prevFrameButton;
    private ImageButton nextFrameButton;
    private ImageButton shareButton;


    /**
     * Scales the surface view to the aspect ratio of the video and centers it.
     */
    private void resizeSurface()
    {
        // gets the width/height of "surfaceView" (not the one of the video)
        final int screenMaxWidth = surfaceView.getWidth();
        final int screenMaxHeight = surfaceView.getHeight();

        // gets the width/height of video
        final float videoWidth = player.getVideoWidth();
        final float videoHeight = player.getVideoHeight();
        final float screenWidth = screenMaxWidth;
        final float screenHeight = screenMaxHeight;

        final float videoRatio = videoWidth / videoHeight;

        final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
        // Whichever dimension would overflow decides the size. For example, a 1080x1920 surface
        // with a 1920x1080 video gives 0.5625 against 1.78, so the width stays 1080 and the height
        // becomes 1080 / 1.78 = 607.
        if ((screenWidth/videoWidth) > (screenHeight/videoHeight))
        {
            layoutParams.width = (int)(screenHeight * videoRatio);
            layoutParams.height = screenMaxHeight;
        }
        else
        {
            layoutParams.width = screenMaxWidth;
            layoutParams.height = (int)(screenWidth / videoRatio);
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    // end of "resizeSurface()"


    private void initPlayer()
    {
        // Initialize player
        videoPlayer = new VideoPlayer(this);
        // Set listener that updates the UI on playback events
        videoPlayer.setPlaybackListener(new UiPlaybackListener());
        player = videoPlayer;

        // Pass the surface to the player once it has been created
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // The display can only be handed over once the surface exists, so it is passed from the
        // callback and not set directly.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder)
            {
                // Sends the received holder to player
                player.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
            {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder)
            {

            }
        });
    }

    // end of "initPlayer()"


    public class UiPlaybackListener extends PlaybackListener
    {
        /* UI callbacks: Update the progress bar: set the media duration as maximum of the seek bar */
        @Override
        public void onDurationChanged(int duration)
        {
            // The seek bar uses the same units as the player positions, so progress values can be
            // passed straight to seekTo.
            seekBar.setMax(duration);
        }

        // end of "onDurationChanged(int duration)"


        /* UI callbacks: Update the progress bar */
        @Override
        public void onPositionChanged(int position)
        {
            // Updates are ignored while the user drags the thumb, so playback does not fight the
            // drag.
            if (!seeking)
            {
                seekBar.setProgress(position, true);
            }
        }

        // end of "onPositionChanged(int position)"


        @Override
        public void onStateChanged(int state)
        {
            Log.d("ttb", String.format("onStateChanged(%s)", PlaybackListener.stateToString(state)));
        }

        // end of "onStateChanged(int state)"


        @Override
        public void onMediaChanged(String media)
        {

        }

        // end of "onMediaChanged(String media)"


        @Override
        public void onReset()
        {

        }

        // end of "onReset()"

    }

    // end of "UiPlaybackListener"


    private void setupSeekBar()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int seekProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Only user changes are kept. Programmatic setProgress calls from the listener
                    // and the frame buttons must not become the next seek target.
                    this.seekProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The seek happens only when the drag ends, to the last position the user picked.
                seeking = false;
                player.seekTo(seekProgress, MediaPlayer.SEEK_CLOSEST);
            }
        });
    }

    // end of "setupSeekBar()"


    private void setupButtons()
    {
        playButton = (ImageButton) findViewById(R.id.button_play);
        pauseButton = (ImageButton) findViewById(R.id.button_pause);
        prevFrameButton = (ImageButton) findViewById(R.id.button_prev_frame);
        nextFrameButton = (ImageButton) findViewById(R.id.button_next_frame);
        shareButton = (ImageButton) findViewById(R.id.button_share_video);
        seekBar = (SeekBar) findViewById(R.id.seekbar_audio);

        // setOnClickListener for Pause
        pauseButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                player.pause();
            }

        });

        // setOnClickListener for Play
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The surface is resized on every play, because the video dimensions are only
                // known once media is loaded.
                resizeSurface();
                player.play();
            }

        });

        prevFrameButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (player != null)
                {
                    // Pause the video if it is running
                    if (player.isPlaying())
                    {
                        player.pause();
                    }

                    // Steps back 15 units from the current position. The bar is then set from the
                    // position the player reports afterwards.
                    player.seekTo(player.getCurrentPosition() - 15, MediaPlayer.SEEK_CLOSEST);

                    // Scales the position to the bar's range, which is the same as the position
                    // itself when the maximum equals the duration.
                    float progress = (float)player.getCurrentPosition() / player.getDuration();
                    int seekTarget = (int)(seekBar.getMax() * progress);
                    seekBar.setProgress(seekTarget);
                }
            }

        });

        nextFrameButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (player != null)
                {
                    // Pause the video if it is running
                    if (player.isPlaying())
                    {
                        player.pause();
                    }

                    // Same as the backward step, but 15 units forward.
                    player.seekTo(player.getCurrentPosition() + 15, MediaPlayer.SEEK_CLOSEST);

                    float progress = (float)player.getCurrentPosition() / player.getDuration();
                    int seekTarget = (int)(seekBar.getMax() * progress);
                    seekBar.setProgress(seekTarget);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Erstellen der share-Intent
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The URI comes unchanged from the "video_file_path" extra and may be null if
                // reading it failed.
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                shareIntent.setType("video/mp4");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.text_share_video)));
            }
        });
    }

    // end of "setupButtons()"


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Stored before super.onCreate so the field is set before any lifecycle work runs.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

            String videoPath;

            // Gets the URI from DoOneExerciseActivity
            try
            {
                videoPath = getIntent().getStringExtra("video_file_path");
                Log.d("ttb", getClass() + ": received string file path from DoOneExerciseActivity: " +
                        videoPath);
                // A missing extra makes Uri.parse fail here. The error is logged and videoUri
                // stays null.
                videoUri = Uri.parse(videoPath);
            } catch (Exception e)
            {
                Log.e("ttb", String.valueOf(VideoPlayerActivity.class) + ": error when receiving intent from " +
                        "DoOneExerciseActivity: " + e.getMessage());
            }

            // Setup buttons
            setupButtons();

            // Setup seek bar
            setupSeekBar();

            // Init player
            initPlayer();
    }

    // end of "onCreate(Bundle savedInstanceState)"


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1 : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("ttb", "Permission granted!");

                } else {
                    Log.d("ttb", "Permission denied!");
                }
                return;
            }
        }
    }
    // end of "onRequestPermissionsResult(...)"


    @Override
    protected void onStart()
    {
        super.onStart();

        // Media is loaded again on every start, including after onStop released the player.
        player.loadMedia(this, videoUri);
    }

    // end of "onStart()"


    @Override
    protected void onStop()
    {
        super.onStop();

        // Do not release the MediaPlayer if user screenrotates the activity, only if it was paused or stopped
        if (((isChangingConfigurations() && player.isPlaying())))
        {
            Log.d("ttb", "onStop: don't release MediaPlayer as screen is rotating & playing");
        }
        else
        {
            player.release();
            Log.d("ttb", "onStop: release MediaPlayer");
        }
    }

    // end of "onStop()"


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A rotation kept the player playing through onStop; the new screen loads its own, so
        // this one is released here
        player.release();
    }

    // end of "onDestroy()"

}

// end of "VideoPlayerActivity" class

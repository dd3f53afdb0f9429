/*
 * One MediaPlayer is driven by callbacks in order. surfaceCreated attaches the display and calls
 * onPlay; the caller's playUrl resets the player and prepares it asynchronously; onPrepared starts
 * playback and a progress task on the constructing thread's Handler. The prepared flag is shared
 * by pause, stop and that task, so none of them touches the player between a reset and the next
 * prepare. Errors raised by the player and exceptions from setDataSource both reach the listener's
 * onError.
 */
package com.velmerix.yongyaozhushou.activity.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * Plays a video URL on a SurfaceView and keeps the seek bar at the playing position. onPlay is
 * called once the surface is ready, so the caller can fetch what to play.
 */
public class MPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

	public interface MediaPlayerListener {
		void onPlay();

		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private MediaPlayerListener mListener;
	private boolean prepared = false;
	private Handler mHandler = new Handler();
	private Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the loop once playUrl or stop clears prepared.
			if (!prepared) {
				return;
			}
			if (mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
				// Scaled by the bar's max and multiplied before dividing to keep integer
				// precision. At 30000 of 60000 ms with max 100, the bar shows 50.
				skbProgress.setProgress(skbProgress.getMax() * mediaPlayer.getCurrentPosition()
						/ mediaPlayer.getDuration());
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	public MPlayer(Context context, SurfaceView surfaceView, SeekBar skbProgress, MediaPlayerListener listener) {
		this.skbProgress = skbProgress;
		this.mListener = listener;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return mListener.onError(mp, what, extra);
			}
		});
		surfaceView.getHolder().addCallback(this);
	}

	public void playUrl(String url) {
		try {
			// Cleared before reset so the progress task and pause leave the player alone until
			// onPrepared.
			prepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			mListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Pauses while playing, resumes while paused. */
	public void pause() {
		if (!prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mUpdate);
		if (prepared) {
			prepared = false;
			mediaPlayer.stop();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		// Removing first keeps a single update loop when a new URL is prepared.
		mHandler.removeCallbacks(mUpdate);
		mHandler.post(mUpdate);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
		mListener.onPlay();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

/*
 * Plays the songs listed from the app's assets through the control panel's MediaPlayer and keeps
 * the screen in step with it. onCreate loads the list and starts song 0. Every later song change
 * goes through playSong: at the end of a song, on a pick returned by the playlist screen, or from
 * the panel's buttons. playSong resets and loads the player, then restarts a 100 ms progress loop
 * on the handler. That loop reposts itself until it is removed, so each path that reloads, seeks
 * or releases the player removes it first.
 */
package com.minolix.tamil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.Toast;

import com.minolix.tamil.exceptionhandler.DivineExceptionHandler;
import com.minolix.tamil.mediaplayer.MediaPlayerControlPanel;
import com.minolix.tamil.mediaplayer.PlayListActivity;
import com.minolix.tamil.mediaplayer.playlistmanager.PlaylistManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

/**
 * The player screen: plays the songs of the assets, and keeps the seek bar and the time labels
 * in step with the playing song.
 */
public class Divine extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	private MediaPlayerControlPanel controlPanel;
	/**
	 * Created as the activity is built on the main thread, so updateTimeTask runs there and may
	 * change views.
	 */
	private Handler handler = new Handler();
	/**
	 * Kept for the activity's whole life and shared by every shuffle pick.
	 */
	private Random random = new Random();

	/**
	 * Shows the playing song's progress every 100 milliseconds.
	 */
	private Runnable updateTimeTask = new Runnable() {
		@Override
		public void run() {
			MediaPlayer mediaPlayer = controlPanel.getMediaPlayer();
			long totalDuration = mediaPlayer.getDuration();
			long currentDuration = mediaPlayer.getCurrentPosition();
			controlPanel.getSongTotalDurationLabel().setText(controlPanel.getUtils().milliSecondsToTimer(totalDuration));
			controlPanel.getSongCurrentDurationLabel().setText(controlPanel.getUtils().milliSecondsToTimer(currentDuration));
			// Example: at 3000 of 12000 ms the bar shows 25.
			controlPanel.getSongProgressBar().setProgress(controlPanel.getUtils().getProgressPercentage(currentDuration, totalDuration));
			// Reposting keeps the loop alive; only removeCallbacks in playSong,
			// onStartTrackingTouch and onDestroy stops it.
			handler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controlPanel = new MediaPlayerControlPanel();
		controlPanel.setupMediaPlayer(this, R.layout.activity_divine);
		controlPanel.setupOnClickListeners(this);
		controlPanel.getSongProgressBar().setOnSeekBarChangeListener(this);
		controlPanel.getMediaPlayer().setOnCompletionListener(this);
		try {
			// getPlayList throws when there are no songs, so then nothing plays and only a toast
			// appears.
			controlPanel.setSongsList(controlPanel.getSongManager().getPlayList(this));
			playSong(controlPanel.getMediaPlayer(), 0);
		} catch (DivineExceptionHandler exception) {
			showError(exception);
		}
	}

	private void showError(DivineExceptionHandler exception) {
		Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Plays the song at songIndex of the panel's song list from the start.
	 */
	public void playSong(MediaPlayer mediaPlayer, int songIndex) {
		HashMap<String, String> song = controlPanel.getSongsList().get(songIndex);
		// The loop stops before reset so that no tick reads the player while it is being reloaded.
		handler.removeCallbacks(updateTimeTask);
		try {
			AssetFileDescriptor descriptor = getAssets().openFd(song.get(PlaylistManager.SONG_PATH));
			// reset returns the player to its idle state, where setDataSource is allowed even if a
			// song was playing.
			mediaPlayer.reset();
			// Offset and length are needed because the descriptor can point into the package file
			// rather than at a file of its own.
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			// prepare is synchronous, so start may follow at once.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException exception) {
			showError(new DivineExceptionHandler("Cannot play " + song.get(PlaylistManager.SONG_TITLE), exception));
			// On failure the title, the button and the stopped progress loop stay as they were,
			// while the caller's index already names the failed song.
			return;
		}
		controlPanel.getSongTitleLabel().setText(song.get(PlaylistManager.SONG_TITLE));
		controlPanel.getPlayButton().setImageResource(R.drawable.btn_pause);
		controlPanel.getSongProgressBar().setProgress(0);
		// post runs the first tick at once instead of waiting 100 ms.
		handler.post(updateTimeTask);
	}

	/**
	 * The playlist screen returns the index of the picked song.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 must match the request code used to open the playlist screen; a cancelled pick is
		// ignored.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// A missing extra falls back to song 0.
			controlPanel.setCurrentSongIndex(data.getIntExtra(PlayListActivity.SONG_INDEX, 0));
			playSong(controlPanel.getMediaPlayer(), controlPanel.getCurrentSongIndex());
		}
	}

	/**
	 * At the end of a song: repeat plays it again, shuffle a random one, else the next one,
	 * wrapping at the end of the list.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		int songIndex = controlPanel.getCurrentSongIndex();
		if (controlPanel.isShuffle()) {
			// Shuffle is checked first, so it wins over repeat, and it may choose the current song
			// again.
			songIndex = random.nextInt(controlPanel.getSongsList().size());
		} else if (!controlPanel.isRepeat()) {
			// Repeat keeps the index unchanged. Otherwise the index wraps, for example with 3
			// songs index 2 becomes 3 % 3 = 0.
			songIndex = (songIndex + 1) % controlPanel.getSongsList().size();
		}
		// Storing the index lets next and previous continue from the song that now plays.
		controlPanel.setCurrentSongIndex(songIndex);
		playSong(mediaPlayer, songIndex);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stopping the loop while dragging keeps ticks from moving the thumb away from the finger.
		handler.removeCallbacks(updateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MediaPlayer mediaPlayer = controlPanel.getMediaPlayer();
		// The seek uses the thumb's final percent, for example 75 of 12000 ms seeks to 9000.
		mediaPlayer.seekTo(controlPanel.getUtils().progressToTimer(seekBar.getProgress(), mediaPlayer.getDuration()));
		handler.post(updateTimeTask);
	}

	@Override
	protected void onDestroy() {
		// The loop is removed before release so that no tick queries a released player.
		handler.removeCallbacks(updateTimeTask);
		controlPanel.getMediaPlayer().release();
		super.onDestroy();
	}
}

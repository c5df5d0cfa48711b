/*
 * Drives the player screen through Robolectric. The test launches it from the launcher intent and
 * then clicks its buttons, advances the main looper's clock and reads back the title, the button
 * images, the toasts and the player's position. Every song is reported as 12 seconds long, so ends
 * and percents can be computed exactly. The tests also cover the time conversions, the playlist
 * round trip, a song that cannot be opened and an assets folder with no songs.
 */
package com.minolix.tamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minolix.tamil.alarm.Alarm;
import com.minolix.tamil.exceptionhandler.DivineExceptionHandler;
import com.minolix.tamil.mediaplayer.MediaPlayerControlPanel;
import com.minolix.tamil.mediaplayer.MediaPlayerUtil;
import com.minolix.tamil.mediaplayer.PlayListActivity;
import com.minolix.tamil.mediaplayer.playlistmanager.AssetPlaylistManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DivineTest {

	/** Every song lasts 12 seconds in Robolectric's ShadowMediaPlayer. */
	private static final int SONG_LENGTH = 12000;

	private Divine divine;
	private MediaPlayerControlPanel panel;

	@Before
	public void startFromLauncher() {
		// This must be set before launch, because onCreate already prepares a song; the 0 means no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_LENGTH, 0));
		divine = launch();
		// The private field is read by reflection, so renaming controlPanel breaks every test.
		panel = ReflectionHelpers.getField(divine, "controlPanel");
	}

	/** Starts the activity that the manifest's launcher intent names, as a phone does. */
	static Divine launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.minolix.tamil");
		// Checks that the launcher intent names this player screen.
		assertEquals(Divine.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Divine.class, intent).setup().get();
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.songTitle)).getText().toString();
	}

	private void click(int id) {
		divine.findViewById(id).performClick();
		// Running the looper delivers anything the click posted, such as progress ticks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int image(int id) {
		// Compares the button's current image by its drawable resource id.
		return shadowOf(((ImageButton) divine.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void endSong() {
		MediaPlayer player = panel.getMediaPlayer();
		// Advances the clock 1 ms past the song's end from the current position, for example 12001
		// ms from 0, so completion fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_LENGTH - player.getCurrentPosition() + 1));
	}

	@Test
	public void startReadsTheSongsAndPlaysTheFirst() {
		assertEquals(3, panel.getSongsList().size());
		assertTrue(panel.getMediaPlayer().isPlaying());
		assertEquals("Tone 1 Low", title(divine));
		assertEquals(R.drawable.btn_pause, image(R.id.btnPlay));
	}

	@Test
	public void playButtonPausesAndResumes() {
		click(R.id.btnPlay);
		assertFalse(panel.getMediaPlayer().isPlaying());
		assertEquals(R.drawable.btn_play, image(R.id.btnPlay));
		click(R.id.btnPlay);
		assertTrue(panel.getMediaPlayer().isPlaying());
		assertEquals(R.drawable.btn_pause, image(R.id.btnPlay));
	}

	@Test
	public void forwardAndBackwardStopAtTheEndsOfTheSong() {
		MediaPlayer player = panel.getMediaPlayer();
		// Pausing keeps the position still, so each jump can be checked exactly.
		click(R.id.btnPlay);
		player.seekTo(1000);
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.btnForward);
		// The test expects forward to add 5000 and cap at 12000, and backward to subtract 5000 and
		// stop at 0: 1000, 6000, 11000, 12000, then 7000, 2000, 0.
		assertEquals(6000, player.getCurrentPosition());
		click(R.id.btnForward);
		click(R.id.btnForward);
		assertEquals(SONG_LENGTH, player.getCurrentPosition());
		click(R.id.btnBackward);
		assertEquals(SONG_LENGTH - 5000, player.getCurrentPosition());
		click(R.id.btnBackward);
		click(R.id.btnBackward);
		assertEquals(0, player.getCurrentPosition());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		click(R.id.btnPrevious);
		// Previous from index 0 wraps to the last of the 3 songs.
		assertEquals("Tone 3 High", title(divine));
		click(R.id.btnNext);
		assertEquals("Tone 1 Low", title(divine));
		click(R.id.btnNext);
		assertEquals("Tone 2 Middle", title(divine));
		click(R.id.btnPrevious);
		assertEquals("Tone 1 Low", title(divine));
		assertTrue(panel.getMediaPlayer().isPlaying());
	}

	@Test
	public void repeatAndShuffleTurnEachOtherOff() {
		click(R.id.btnRepeat);
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_repeat_focused, image(R.id.btnRepeat));
		// Turning shuffle on must switch repeat off, and turning repeat on must switch shuffle
		// off.
		click(R.id.btnShuffle);
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertTrue(panel.isShuffle());
		assertFalse(panel.isRepeat());
		assertEquals(R.drawable.btn_shuffle_focused, image(R.id.btnShuffle));
		assertEquals(R.drawable.btn_repeat, image(R.id.btnRepeat));
		click(R.id.btnRepeat);
		assertFalse(panel.isShuffle());
		assertEquals(R.drawable.btn_shuffle, image(R.id.btnShuffle));
		click(R.id.btnRepeat);
		assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
		assertFalse(panel.isRepeat());
		assertEquals(R.drawable.btn_repeat, image(R.id.btnRepeat));
	}

	@Test
	public void endOfSongPlaysTheNextWrappingAtTheEnd() {
		// The songs advance from 0 to 1 to 2 and then wrap to 0.
		endSong();
		assertEquals("Tone 2 Middle", title(divine));
		endSong();
		endSong();
		assertEquals("Tone 1 Low", title(divine));
		assertEquals(0, panel.getCurrentSongIndex());
		assertTrue(panel.getMediaPlayer().isPlaying());
	}

	@Test
	public void endOfSongUnderRepeatPlaysItAgain() {
		// Moving to index 1 first makes repeat visible, because without it the end would move on
		// to index 2.
		click(R.id.btnNext);
		click(R.id.btnRepeat);
		endSong();
		assertEquals("Tone 2 Middle", title(divine));
		assertTrue(panel.getMediaPlayer().isPlaying());
	}

	@Test
	public void endOfSongUnderShufflePlaysRandomSongs() {
		click(R.id.btnShuffle);
		Set<String> steps = new HashSet<String>();
		for (int song = 0; song < 20; song++) {
			int before = panel.getCurrentSongIndex();
			endSong();
			steps.add(before + ">" + panel.getCurrentSongIndex());
			// The shown title must always belong to the stored index.
			assertEquals(panel.getSongsList().get(panel.getCurrentSongIndex()).get("songTitle"), title(divine));
		}
		// In order, only the steps 0>1, 1>2 and 2>0 would be seen.
		assertTrue(steps.toString(), steps.size() > 3);
	}

	@Test
	public void progressFollowsTheSongAndTheSeekBarSeeks() {
		// After 3100 ms the ticks report 3000 of 12000 ms, which is 25 percent, shown as 0:03 of
		// 0:12.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		SeekBar seekBar = divine.findViewById(R.id.songProgressBar);
		assertEquals(25, seekBar.getProgress());
		assertEquals("0:03", ((TextView) divine.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
		assertEquals("0:12", ((TextView) divine.findViewById(R.id.songTotalDurationLabel)).getText().toString());
		// Pausing keeps the position at the seek target.
		click(R.id.btnPlay);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(75);
		// 75 percent of 12000 ms is 9000.
		listener.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9000, panel.getMediaPlayer().getCurrentPosition());
	}

	@Test
	public void timeLabelsShowMinutesSecondsAndHours() {
		MediaPlayerUtil utils = new MediaPlayerUtil();
		// Milliseconds are cut down, not rounded, so 5999 shows as 5 seconds.
		assertEquals("0:05", utils.milliSecondsToTimer(5999));
		assertEquals("12:00", utils.milliSecondsToTimer(720000));
		assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
		assertEquals(0, utils.getProgressPercentage(10, 0));
		assertEquals(4500, utils.progressToTimer(50, 9000));
	}

	@Test
	public void alarmButtonOpensTheAlarmScreen() {
		click(R.id.alaram);
		assertEquals(Alarm.class.getName(), shadowOf(divine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickedSongFromThePlaylistPlaysAndNextGoesOn() {
		click(R.id.btnPlaylist);
		ShadowActivity.IntentForResult started = shadowOf(divine).getNextStartedActivityForResult();
		// Request code 100 is the one Divine.onActivityResult accepts.
		assertEquals(100, started.requestCode);
		assertEquals(PlayListActivity.class.getName(), started.intent.getComponent().getClassName());
		PlayListActivity playList = Robolectric.buildActivity(PlayListActivity.class, started.intent).setup().get();
		ListView list = playList.getListView();
		assertEquals(3, list.getAdapter().getCount());
		for (int song = 0; song < 3; song++) {
			// Checks that the rows match the player's list in order, since the picked position is
			// used as its index.
			assertEquals(panel.getSongsList().get(song), list.getAdapter().getItem(song));
		}
		shadowOf(list).performItemClick(1);
		assertTrue(playList.isFinishing());
		// Passes the finished screen's result to Divine as the system would.
		shadowOf(divine).receiveResult(started.intent, shadowOf(playList).getResultCode(), shadowOf(playList).getResultIntent());
		assertEquals("Tone 2 Middle", title(divine));
		click(R.id.btnNext);
		// Next continues from the picked index 1.
		assertEquals("Tone 3 High", title(divine));
	}

	@Test
	public void unreadableSongIsToldInAToast() {
		HashMap<String, String> missing = new HashMap<String, String>();
		missing.put("songTitle", "Missing");
		missing.put("songPath", "songs/Missing.ogg");
		// Adds a fourth song whose path is not among the assets, so openFd fails for it.
		panel.getSongsList().add(missing);
		// Previous wraps from index 0 to the added song at index 3.
		click(R.id.btnPrevious);
		assertEquals("Cannot play Missing", ShadowToast.getTextOfLatestToast());
		click(R.id.btnNext);
		// Next wraps from index 3 back to 0, and the player plays again after the failed load.
		assertEquals("Tone 1 Low", title(divine));
		assertTrue(panel.getMediaPlayer().isPlaying());
	}

	@Test(expected = DivineExceptionHandler.class)
	public void missingSongFolderIsAnError() throws DivineExceptionHandler {
		// The system's assets hold no songs folder, so the listing comes back empty and
		// getPlayList throws.
		new AssetPlaylistManager().getPlayList(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		});
	}
}

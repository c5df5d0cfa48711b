/*
 * Builds and drives the media player screen. setupMediaPlayer switches a Divine activity to a
 * layout and stores its buttons, seek bar and labels in fields. setupOnClickListeners then
 * attaches handlers to those views, so it must run after setupMediaPlayer. The panel owns one
 * MediaPlayer and passes it to the activity's playSong when the track changes, keeping
 * currentSongIndex in step. Shuffle and repeat are flags that the buttons keep from both being on,
 * and the getters and setters let the activity read or replace this shared state.
 */
package com.minolix.tamil.mediaplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minolix.tamil.Divine;
import com.minolix.tamil.R;
import com.minolix.tamil.alarm.Alarm;
import com.minolix.tamil.mediaplayer.playlistmanager.AssetPlaylistManager;
import com.minolix.tamil.mediaplayer.playlistmanager.PlaylistManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaPlayerControlPanel {

	private ImageButton playButton;
	private ImageButton alaram;
	private ImageButton forwardButton;
	private ImageButton backwardButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton playListButton;
	private ImageButton repeatButton;
	private ImageButton shuffleButton;
	private SeekBar songProgressBar;
	private TextView songTitleLabel;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds
	/**
	 * Position in songsList of the track last asked for; next and previous step from it and wrap
	 * at the list's ends.
	 */
	private int currentSongIndex = 0;
	/**
	 * The shuffle and repeat buttons clear each other's flag, so clicks alone never leave both
	 * true.
	 */
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	private MediaPlayer mediaPlayer;
	private PlaylistManager songManager ;
	private MediaPlayerUtil utils;
	/**
	 * Starts empty; its size sets where next and previous wrap, so the activity is expected to
	 * fill it through setSongsList.
	 */
	private ArrayList<HashMap<String, String>> songsList ;
	
	/**
	 * Creates the player and an asset-backed playlist manager; no view is bound until
	 * setupMediaPlayer runs.
	 */
	public MediaPlayerControlPanel() {
		mediaPlayer = new MediaPlayer();
		songManager = new AssetPlaylistManager();
		utils = new MediaPlayerUtil();
		songsList = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Each view id must exist in the given layout with the type its field expects, or the typed
	 * findViewById assignment throws ClassCastException.
	 */
	public void setupMediaPlayer(Divine activity, int viewID) {
		//switch the activity to the media player layout
		activity.setContentView(viewID);
		// These lookups must follow setContentView, because before it the ids are not in the
		// activity's view tree and would come back null.
		setPlayButton(activity.findViewById(R.id.btnPlay));
		setalaramButton(activity.findViewById(R.id.alaram));
		setForwardButton (activity.findViewById(R.id.btnForward));
		setBackwardButton(activity.findViewById(R.id.btnBackward));
		setNextButton(activity.findViewById(R.id.btnNext));
		setPreviousButton(activity.findViewById(R.id.btnPrevious));
		setPlayListButton(activity.findViewById(R.id.btnPlaylist));
		setRepeatButton(activity.findViewById(R.id.btnRepeat));
		setShuffleButton(activity.findViewById(R.id.btnShuffle));
		setSongProgressBar(activity.findViewById(R.id.songProgressBar));
		setSongTitleLabel(activity.findViewById(R.id.songTitle));
		setSongCurrentDurationLabel(activity.findViewById(R.id.songCurrentDurationLabel));
		setSongTotalDurationLabel(activity.findViewById(R.id.songTotalDurationLabel));	
	}

	/**
	 * setup On Click Listeners
	 * 
	 * @param activity
	 */
	public void setupOnClickListeners(final Divine activity) {
		/**
	     * Playing song
	     */
		playButton.setOnClickListener(new View.OnClickListener() {
			// The choice follows the player's real state rather than the icon, and the icon is
			// reset to match on every click.
			@Override
			public void onClick(View view) {
				// check for already playing
				if (mediaPlayer.isPlaying()) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						// Changing button image to play button
						playButton.setImageResource(R.drawable.btn_play);
					}
				} else {
					// Resume song
					if (mediaPlayer != null) {
						// start resumes from where pause left off, so play after pause does not
						// restart the track.
						mediaPlayer.start();
						// Changing button image to pause button
						playButton.setImageResource(R.drawable.btn_pause);
					}
				}
			}
		});
		alaram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//Open the alarm settings screen
				activity.startActivity(new Intent(activity, Alarm.class));
			}
		});
	     /**
	     * Forward button click event
	     * Forwards song specified seconds
	     * */
	    forwardButton.setOnClickListener(new View.OnClickListener() {
	        // Clamps to the track length; at 58000 ms of a 60000 ms track a 5000 ms step would
	        // reach 63000, so it seeks to 60000 instead.
	        @Override
	        public void onClick(View view) {
	            // get current song position  
	            int currentPosition = mediaPlayer.getCurrentPosition();
	            // check if seekForward time is lesser than song duration  
	            if(currentPosition + seekForwardTime <= mediaPlayer.getDuration()){
	                // forward song  
	                mediaPlayer.seekTo(currentPosition + seekForwardTime);
	            }else{  
	                // forward to end position              
	                mediaPlayer.seekTo(mediaPlayer.getDuration());
	            }
	        }  
	    });
	     
	    /**
	     * Back button click event
	     * Backward song to specified seconds
	     * */
	    backwardButton.setOnClickListener(new View.OnClickListener() {
	        // Clamps at the start; at 3000 ms a 5000 ms step would give -2000, so it seeks to 0.
	        @Override
	        public void onClick(View view) {
	            // get current song position  
	            int currentPosition = mediaPlayer.getCurrentPosition();
	            // check if seekBackward time is greater than 0 sec
	            if(currentPosition - seekBackwardTime >= 0){
	                // backward song
	                mediaPlayer.seekTo(currentPosition - seekBackwardTime);
	            }else{  
	                // backward to starting position
	                mediaPlayer.seekTo(0);
	            }
	        }
	    });
	     
	    /**
	     * Next button click event
	     * Plays next song by taking currentSongIndex + 1
	     * */
	    nextButton.setOnClickListener(new View.OnClickListener() {
	        // The index is updated after playSong returns, so during that call the field still
	        // holds the old track. With 3 songs, index 2 fails the check and wraps to 0.
	        @Override
	        public void onClick(View view) {
	            // check if next song is there or not
	            if(currentSongIndex < (songsList.size() - 1)){
	                activity.playSong(mediaPlayer,currentSongIndex + 1);
	                currentSongIndex = currentSongIndex + 1;
	            }else{  
	            	//Loop Back To First Song
	            	activity.playSong(mediaPlayer,0);
	                currentSongIndex = 0;
	            }
	        }
	    });
	     
	    /**
	     * Previous button click event
	     * Plays previous song by currentSongIndex - 1
	     * */
	     previousButton.setOnClickListener(new View.OnClickListener() {
	        // With 3 songs, index 0 wraps to the last track, index 2; any other index moves back
	        // by one.
	        @Override
	        public void onClick(View view) {
	            // check if previous song is there or not
	            if(currentSongIndex > 0){
	                activity.playSong(mediaPlayer,currentSongIndex - 1);
	                currentSongIndex = currentSongIndex - 1;
	            }else{
	                // play last song
	            	activity.playSong(mediaPlayer,songsList.size() - 1);
	                currentSongIndex = songsList.size() - 1;
	            }
	        }
	    });
	     
	    /**
	     * Button Click event for Repeat button
	     * Enables repeat flag to true
	     * */
	    repeatButton.setOnClickListener(new View.OnClickListener() {
	        // Turning repeat on also clears shuffle and resets its icon, while turning it off
	        // leaves shuffle as it was.
	        @Override
	        public void onClick(View view) {
	            if(isRepeat){
	                isRepeat = false;
	                Toast.makeText(activity, "Repeat is OFF", Toast.LENGTH_LONG).show();
	                repeatButton.setImageResource(R.drawable.btn_repeat);
	            }else{
	                // make repeat to true
	                isRepeat = true;
	                Toast.makeText(activity, "Repeat is ON", Toast.LENGTH_LONG).show();
	                // make shuffle to false
	                isShuffle = false;
	                repeatButton.setImageResource(R.drawable.btn_repeat_focused);
	                shuffleButton.setImageResource(R.drawable.btn_shuffle);
	            }   
	        }
	    });
	     
	    /**
	     * Button Click event for Shuffle button
	     * Enables shuffle flag to true
	     * */
	    shuffleButton.setOnClickListener(new View.OnClickListener() {
	        // This is the mirror of the repeat handler: turning shuffle on clears repeat and
	        // resets the repeat icon.
	        @Override
	        public void onClick(View view) {
	            if(isShuffle){
	                isShuffle = false;
	                Toast.makeText(activity, "Shuffle is OFF", Toast.LENGTH_LONG).show();
	                shuffleButton.setImageResource(R.drawable.btn_shuffle);
	            }else{
	                // make shuffle to true
	                isShuffle= true;
	                Toast.makeText(activity, "Shuffle is ON", Toast.LENGTH_LONG).show();
	                // make repeat to false
	                isRepeat = false;
	                shuffleButton.setImageResource(R.drawable.btn_shuffle_focused);
	                repeatButton.setImageResource(R.drawable.btn_repeat);
	            }   
	        }
	    });
	     
	    /**
	     * Button Click event for Play list click event
	     * Launches list activity which displays list of songs
	     * */
	    playListButton.setOnClickListener(new View.OnClickListener() {
	        // Request code 100 marks this launch in the result that comes back to the activity.
	        @Override
	        public void onClick(View view) { 
	            // Calling playlist activity
	        	activity.startActivityForResult(new Intent(activity, PlayListActivity.class), 100);
	        }
	    });
	}
	
	public ImageButton getPlayButton() {
		return playButton;
	}

	public void setPlayButton(ImageButton playButton) {
		this.playButton = playButton;
	}
	
	/**
	 * Stores the button whose click opens the alarm screen; there is no matching getter.
	 */
	public void setalaramButton(ImageButton alaram) {
			this.alaram = alaram;
			}
	
	public ImageButton getForwardButton() {
		return forwardButton;
	}

	public void setForwardButton(ImageButton forwardButton) {
		this.forwardButton = forwardButton;
	}

	public ImageButton getBackwardButton() {
		return backwardButton;
	}

	public void setBackwardButton(ImageButton backwardButton) {
		this.backwardButton = backwardButton;
	}

	public ImageButton getNextButton() {
		return nextButton;
	}

	public void setNextButton(ImageButton nextButton) {
		this.nextButton = nextButton;
	}

	public ImageButton getPreviousButton() {
		return previousButton;
	}

	public void setPreviousButton(ImageButton previousButton) {
		this.previousButton = previousButton;
	}

	public ImageButton getPlayListButton() {
		return playListButton;
	}

	public void setPlayListButton(ImageButton playListButton) {
		this.playListButton = playListButton;
	}

	public ImageButton getRepeatButton() {
		return repeatButton;
	}

	public void setRepeatButton(ImageButton repeatButton) {
		this.repeatButton = repeatButton;
	}

	public ImageButton getShuffleButton() {
		return shuffleButton;
	}

	public void setShuffleButton(ImageButton shuffleButton) {
		this.shuffleButton = shuffleButton;
	}

	public SeekBar getSongProgressBar() {
		return songProgressBar;
	}

	public void setSongProgressBar(SeekBar songProgressBar) {
		this.songProgressBar = songProgressBar;
	}

	public TextView getSongTitleLabel() {
		return songTitleLabel;
	}

	public void setSongTitleLabel(TextView songTitleLabel) {
		this.songTitleLabel = songTitleLabel;
	}

	public TextView getSongCurrentDurationLabel() {
		return songCurrentDurationLabel;
	}

	public void setSongCurrentDurationLabel(TextView songCurrentDurationLabel) {
		this.songCurrentDurationLabel = songCurrentDurationLabel;
	}

	public TextView getSongTotalDurationLabel() {
		return songTotalDurationLabel;
	}

	public void setSongTotalDurationLabel(TextView songTotalDurationLabel) {
		this.songTotalDurationLabel = songTotalDurationLabel;
	}

	public int getSeekForwardTime() {
		return seekForwardTime;
	}

	/**
	 * Read on each forward click, in milliseconds like the player's positions; the clamp to the
	 * track length still applies.
	 */
	public void setSeekForwardTime(int seekForwardTime) {
		this.seekForwardTime = seekForwardTime;
	}

	public int getSeekBackwardTime() {
		return seekBackwardTime;
	}

	/**
	 * Read on each backward click, in milliseconds; the clamp at 0 still applies.
	 */
	public void setSeekBackwardTime(int seekBackwardTime) {
		this.seekBackwardTime = seekBackwardTime;
	}

	public int getCurrentSongIndex() {
		return currentSongIndex;
	}

	/**
	 * Next and previous step from this value, so a caller that plays a track directly should set
	 * it to keep them in step.
	 */
	public void setCurrentSongIndex(int currentSongIndex) {
		this.currentSongIndex = currentSongIndex;
	}

	public boolean isShuffle() {
		return isShuffle;
	}

	/**
	 * Unlike the shuffle button, this neither clears repeat nor changes any icon.
	 */
	public void setShuffle(boolean isShuffle) {
		this.isShuffle = isShuffle;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	/**
	 * Unlike the repeat button, this neither clears shuffle nor changes any icon.
	 */
	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public PlaylistManager getSongManager() {
		return songManager;
	}

	public void setSongManager(PlaylistManager songManager) {
		this.songManager = songManager;
	}

	public MediaPlayerUtil getUtils() {
		return utils;
	}

	public void setUtils(MediaPlayerUtil utils) {
		this.utils = utils;
	}

	public ArrayList<HashMap<String, String>> getSongsList() {
		return songsList;
	}

	/**
	 * The reference is kept as given, so later changes to the caller's list also move the wrap
	 * points of next and previous.
	 */
	public void setSongsList(ArrayList<HashMap<String, String>> songsList) {
		this.songsList = songsList;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * The listeners act on whatever player this field holds at click time; the replaced player is
	 * not released here.
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
}

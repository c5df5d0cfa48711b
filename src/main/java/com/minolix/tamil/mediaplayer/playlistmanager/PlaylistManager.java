/*
 * Sets the contract for loading the playable songs, each as a map keyed by the shared SONG_TITLE
 * and SONG_PATH.
 */
package com.minolix.tamil.mediaplayer.playlistmanager;

import android.content.Context;

import com.minolix.tamil.exceptionhandler.DivineExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the songs that the player can play, each as a map with its title and its path.
 */
public interface PlaylistManager {

	/**
	 * The same keys are used by the player, by the manager that fills the maps and by the playlist
	 * screen's adapter.
	 */
	String SONG_TITLE = "songTitle";
	String SONG_PATH = "songPath";

	ArrayList<HashMap<String, String>> getPlayList(Context context) throws DivineExceptionHandler;
}

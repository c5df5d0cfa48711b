/*
 * Builds the playlist from the file names in the assets folder "songs", one map per file with a
 * title and an asset path. The songs keep the order in which the asset listing returns them. A
 * read failure or an empty folder becomes a DivineExceptionHandler, so callers never receive an
 * empty list.
 */
package com.minolix.tamil.mediaplayer.playlistmanager;

import android.content.Context;

import com.minolix.tamil.exceptionhandler.DivineExceptionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the songs in the app's assets folder "songs"; a song's title is its file name without
 * the extension.
 */
public class AssetPlaylistManager implements PlaylistManager {

	private static final String SONGS_FOLDER = "songs";

	@Override
	public ArrayList<HashMap<String, String>> getPlayList(Context context) throws DivineExceptionHandler {
		String[] files;
		try {
			// list returns bare file names, not paths.
			files = context.getAssets().list(SONGS_FOLDER);
		} catch (IOException exception) {
			throw new DivineExceptionHandler("Cannot read the song list", exception);
		}
		// A missing folder lists as empty: the player has nothing to play.
		if (files == null || files.length == 0) {
			// Refusing an empty list keeps the player's modulo and random picks from working on a
			// size of 0.
			throw new DivineExceptionHandler("No songs found");
		}
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		for (String file : files) {
			HashMap<String, String> song = new HashMap<String, String>();
			int dot = file.lastIndexOf('.');
			// dot > 0 keeps a name that only starts with a dot whole. Otherwise the last extension
			// is cut, for example "a.b.mp3" gives "a.b".
			song.put(SONG_TITLE, dot > 0 ? file.substring(0, dot) : file);
			// The path is relative to the assets root, which is the form getAssets().openFd
			// expects.
			song.put(SONG_PATH, SONGS_FOLDER + "/" + file);
			songsList.add(song);
		}
		return songsList;
	}
}

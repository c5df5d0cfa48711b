/*
 * Shows the song titles in a list and returns the tapped row's position to the player as its
 * result. The list is read again here with AssetPlaylistManager. The position is used as an index
 * into the player's own list, so both lists must name the same songs in the same order.
 */
package com.minolix.tamil.mediaplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.minolix.tamil.exceptionhandler.DivineExceptionHandler;
import com.minolix.tamil.mediaplayer.playlistmanager.AssetPlaylistManager;
import com.minolix.tamil.mediaplayer.playlistmanager.PlaylistManager;

/**
 * Lists the song titles in the player's order; picking one returns its index as the result.
 */
public class PlayListActivity extends ListActivity {

	/**
	 * The extra key that Divine.onActivityResult reads the picked index from.
	 */
	public static final String SONG_INDEX = "songIndex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Each song map becomes one row, with its title shown in the built-in text1 view.
			setListAdapter(new SimpleAdapter(this, new AssetPlaylistManager().getPlayList(this),
					android.R.layout.simple_list_item_1, new String[] { PlaylistManager.SONG_TITLE },
					new int[] { android.R.id.text1 }));
		} catch (DivineExceptionHandler exception) {
			Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
			// Finishing without setResult returns RESULT_CANCELED, which the player ignores.
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The row position equals the song's index in the list.
		setResult(RESULT_OK, new Intent().putExtra(SONG_INDEX, position));
		finish();
	}
}

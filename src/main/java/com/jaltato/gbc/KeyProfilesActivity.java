/*
 * Stores named key mappings as property files in a private folder, through saveProfile and
 * loadProfile. Its screen lets a caller pick an existing profile or type a new name; a header
 * field sits above the sorted file names. Either choice ends in finishWith, which returns
 * RESULT_OK with the name.
 */
package com.jaltato.gbc;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Lists the saved key profiles under a field for a new name. The picked or typed name is
 * returned as the result Intent's action.
 */
public class KeyProfilesActivity extends ListActivity {
	private static File getProfileDir(Context context) {
		// Each profile is one file named by the profile in this private folder, so the screen
		// lists file names.
		return context.getDir("keyprofiles", MODE_PRIVATE);
	}

	public static void saveProfile(Context context, String name, Map<String, Integer> mappings) {
		// Each mapping name becomes a property whose value is its integer code as text.
		Properties props = new Properties();
		for (Map.Entry<String, Integer> e : mappings.entrySet())
			props.setProperty(e.getKey(), e.getValue().toString());
		try {
			// A name already saved is overwritten. A failure is only logged.
			FileOutputStream out = new FileOutputStream(new File(getProfileDir(context), name));
			try {
				props.store(out, null);
			} finally {
				// Closed in finally, so the stream is released even when store throws.
				out.close();
			}
		} catch (IOException e) {
			Log.e("KeyProfiles", "Could not save " + name, e);
		}
	}

	/** An unknown name gives an empty map. */
	public static Map<String, Integer> loadProfile(Context context, String name) {
		Map<String, Integer> mappings = new HashMap<String, Integer>();
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(getProfileDir(context), name));
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file returns the empty map; the test loading "unknown"
			// relies on this.
			return mappings;
		}
		// Each value is parsed back to an Integer. A value that is not a number throws
		// NumberFormatException.
		for (String key : props.stringPropertyNames())
			mappings.put(key, Integer.valueOf(props.getProperty(key)));
		return mappings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller's title extra names the screen; the save request passes the save_profile
		// string, as the tests check.
		setTitle(getIntent().getStringExtra("title"));
		EditText newName = new EditText(this);
		newName.setSingleLine();
		newName.setHint("New profile name");
		newName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action submits the trimmed text. An empty name returns false, so the
				// action is not consumed and the screen stays.
				return finishWith(v.getText().toString().trim());
			}
		});
		// The field is header row 0, which moves profile names to positions 1 and up.
		getListView().addHeaderView(newName);
		// Names are sorted alphabetically so the rows are in a stable order.
		String[] names = getProfileDir(this).list();
		Arrays.sort(names);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object name = l.getItemAtPosition(position);
		// The header row's item is not a String, so clicking it does nothing.
		if (name instanceof String)
			finishWith((String) name);
	}

	private boolean finishWith(String name) {
		if (name.length() == 0)
			return false;
		// The name travels as the Intent's action rather than as an extra.
		setResult(RESULT_OK, new Intent(name));
		finish();
		return true;
	}
}

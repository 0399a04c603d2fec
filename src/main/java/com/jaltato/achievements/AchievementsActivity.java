/*
 * Builds one text row per achievement by pairing each name with the flag whose key sits at the
 * same index in a second string array, and shows the rows in a plain list.
 */
package com.jaltato.achievements;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.jaltato.Save;
import com.jaltato.gbc.R;

/** Lists the achievements, each earned or not by its flag in Save. */
public class AchievementsActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] names = getResources().getStringArray(R.array.achievement_names);
		String[] keys = getResources().getStringArray(R.array.achievement_keys);
		String[] rows = new String[names.length];
		// The loop runs over the names' length, so the keys array needs at least as many entries;
		// a flag never saved reads as not earned.
		for (int i = 0; i < names.length; i++)
			rows[i] = names[i] + (Save.getBoolean(this, keys[i]) ? ": earned" : ": not earned");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}

/*
 * A list screen that browses the file system. showFolder rebuilds both the visible names and a
 * parallel list of File objects, and a click looks up the File at the same position. Folders are
 * opened in place; a matching file is handed to the subclass as a file Uri through onFileSelected.
 * The subclass supplies the starting path and endings, which onCreate reads once.
 */
package com.jaltato.gbc;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists a folder's sub-folders and the files that end with one of getFileFilter()'s endings, under
 * an entry that goes up to the parent folder. It starts in the folder of getInitialPath(), or in
 * external storage.
 */
public abstract class FileChooser extends ListActivity {
	private String[] filters;
	/**
	 * Kept in the same order as the list rows, so a clicked position indexes it directly;
	 * showFolder rebuilds it.
	 */
	private final ArrayList<File> entries = new ArrayList<File>();

	/** The path of the file to start beside, or null. */
	protected abstract String getInitialPath();

	/** The file endings to list, such as ".gb". */
	protected abstract String[] getFileFilter();

	protected abstract void onFileSelected(Uri uri);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filters = getFileFilter();
		String path = getInitialPath();
		// Starts in the parent of the initial path only when that parent is an existing folder. A
		// null path, a file without a parent or a missing folder falls back to external storage.
		File dir = path == null ? null : new File(path).getParentFile();
		showFolder(dir != null && dir.isDirectory() ? dir : Environment.getExternalStorageDirectory());
	}

	private boolean accept(File file) {
		// Folders are always listed, whatever the endings.
		if (file.isDirectory())
			return true;
		// Both sides are lowercased, so "GAME.GB" matches ".gb".
		String name = file.getName().toLowerCase(Locale.US);
		for (String ending : filters) {
			if (name.endsWith(ending.toLowerCase(Locale.US)))
				return true;
		}
		return false;
	}

	private void showFolder(File dir) {
		entries.clear();
		ArrayList<String> names = new ArrayList<String>();
		// At a root there is no parent, so no ".." row is added and the first child is at position
		// 0.
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			names.add("..");
		}
		// listFiles gives null for an unreadable folder; the list then holds only the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			// File ordering compares paths, so entries come out sorted by name within one folder.
			Arrays.sort(files);
			for (File file : files) {
				if (accept(file)) {
					entries.add(file);
					names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = entries.get(position);
		// Folders, including "..", are opened in place; anything else goes to the subclass as a
		// file Uri.
		if (file.isDirectory())
			showFolder(file);
		else
			onFileSelected(Uri.fromFile(file));
	}
}

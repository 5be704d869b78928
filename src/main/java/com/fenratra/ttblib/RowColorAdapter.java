package com.fenratra.ttblib;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

// Die normale Klasse SimpleAdapter ist für das Aufsetzen der Liste diw Daten
// in jede Zeile eingefügt wurden, nicht für die Abwechslung der Zeilenfarbe
// verantwotlich,
// deshabl muss eine Erweiterung dieser Klasse erstellt werden
public class RowColorAdapter extends SimpleAdapter {

	// zwei Streifenfarben für zwei verschiedene Zeilen
	private int[] stripeColors = { Color.DKGRAY, Color.TRANSPARENT };

	// Erwarteter Datenbankaufbau
	private String[][] rows;

	// Konstruktor als Weiterleitung zum Mutterkonstruktor
	public RowColorAdapter(Context context,
			int resource,
			ArrayList<Map<String, String>> data, String[] from, int[] to) {
		// This constructor takes resource before data, while SimpleAdapter expects data first;
		// arguments are reordered here.
		super(context, data, resource, from, to);
	}

	/**
	 * Must be set before rows are shown; getView reads rows[position][5] and [1], so it needs one
	 * row per list entry with at least six columns.
	 */
	public void setRows(String[][] rows) {
		this.rows = rows;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// call super class to create the view
		View view = super.getView(position, convertView, parent);
		int weekCounter = 0;

		// change the row color based on position
		try {
			// Color follows the parity of column 5, not the list position, so rows with the same
			// value share a color. If parsing fails the value stays 0, which gives dark gray.
			weekCounter = Integer.parseInt(rows[position][5]);
		} catch (Exception e) {
			// Vermutlich ist das Feld mit dem Wochenzähler leer
			Log.e("ttb", "Training am: " + rows[position][1]
					+ " : Fehler beim setzen der Zeilenfarbe: "
					+ e.getMessage());
		}

		// Example: 4 gives DKGRAY, 7 gives TRANSPARENT; -3 % 2 is -1, which is also TRANSPARENT.
		if ((weekCounter % 2) == 0) {
			view.setBackgroundColor(stripeColors[0]);
		} else {
			view.setBackgroundColor(stripeColors[1]);
		}

		return view;
	}
} // Ende Klasse RowColorAdapter

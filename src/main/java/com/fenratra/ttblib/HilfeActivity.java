package com.fenratra.ttblib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fenratra.ttb.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Help screen: one expandable group per main screen, its help text as the only entry.
 */
public class HilfeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hilfe);

		// Titel und Texte stehen an gleicher Position in den beiden Arrays
		String[] titel = getResources().getStringArray(R.array.hilfe_titel);
		String[] texte = getResources().getStringArray(R.array.hilfe_texte);

		HashMap<String, List<String>> eintraege = new HashMap<String, List<String>>();
		for (int i = 0; i < titel.length; i++) {
			// Keyed by title, so two equal titles keep only the later text. texte needs at least
			// as many entries as titel, or this throws.
			eintraege.put(titel[i], Arrays.asList(texte[i]));
		}

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.hilfeListView);
		// Group order comes from the titel list, not from the HashMap.
		listView.setAdapter(new HelpExpandableAdapter(this, Arrays.asList(titel), eintraege));
	}

}

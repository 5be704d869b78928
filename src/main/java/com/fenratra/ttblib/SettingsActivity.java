/*
 * Shows the app's preferences and fills the "version" entry with the app label as its title and a
 * version line as its summary. The version name is read from the package manager; if lookup fails,
 * the stack trace is printed and the summary is not set. The action bar home button navigates up
 * to the parent screen.
 */
package com.fenratra.ttblib;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.fenratra.ttb.R;

public class SettingsActivity extends PreferenceActivity {

	private PackageInfo packageInfo = null;
	private String versionName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		// Requires the preferences resource to define an entry with the key "version".
		Preference versionPreference = findPreference("version");
		// labelRes is the string resource of the application label.
		versionPreference.setTitle(this.getString(this.getApplicationInfo().labelRes));
		
		try { 
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);	
			
			versionName = packageInfo.versionName;	
			
			// The summary is the app_version string, a space, then the package versionName.
			versionPreference.setSummary(this.getString(R.string.app_version) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
   			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
	    switch (menuItem.getItemId()) {
	    
	        case android.R.id.home:
	            // Goes to the parent activity within the same task.
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	        default:
	            return super.onOptionsItemSelected(menuItem);
	    }
	}
}

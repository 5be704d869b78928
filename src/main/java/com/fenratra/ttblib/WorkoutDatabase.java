/*
 * Stores a workout diary in SQLite and turns its rows into counts, ids and display strings for the
 * rest of the app. The constructor opens one writable connection, and every query, insert, update
 * and delete method reuses it, so close() ends the handle for all of them. A TrainingInfo row owns
 * many Sets rows. Each set points at an Exercise row, which points at a MuscleGroup row, and
 * Workout with Workoutdaten holds named exercise lists. Most methods catch their own failures, log
 * them and return a default such as 0, null, "" or an empty array, so callers get fallback values
 * instead of exceptions.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenratra.ttb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * As a SQLiteOpenHelper it lets the framework run onCreate for a new database file and onUpgrade
 * when the stored schema version is lower than the one passed to super.
 */
public class WorkoutDatabase extends SQLiteOpenHelper
{
	/**
	 * Kept to load localized strings: the seeded group and exercise names in onCreate and
	 * onUpgrade, and the labels that getAllTrainings, getSetsSummary, getLastTrainingSummary and
	 * getLastTrainingInfo put into their text.
	 */
	private final Context context ;
	/**
	 * Writable handle opened once in the constructor and shared by every data method. It stays
	 * null if opening fails and is set back to null by close(). Calls made while it is null throw
	 * inside their try blocks, so those methods log and return their defaults.
	 */
	private SQLiteDatabase database ;
	/**
	 * Used only for log output of start and end times. "kk" prints hours 1 to 24, so midnight is
	 * written as 24.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk-mm");
	/**
	 * Date-only pattern used by getDateOfTraining: two-digit day, two-digit month and four-digit
	 * year, separated by dots.
	 */
	private SimpleDateFormat sdf_ausgabe = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Pattern for column 1 of getAllTrainings: abbreviated weekday, the date, then the start time.
	 * "HH" prints hours 0 to 23, so midnight appears as 00 here, unlike the "kk" patterns.
	 */
	private SimpleDateFormat sdf_ausgabe2 = new SimpleDateFormat("EE dd.MM.yyyy - HH:mm");
	private SimpleDateFormat sdf_uhrzeit = new SimpleDateFormat("kk:mm"); 
	private SimpleDateFormat sdf_uhrzeit2 = new SimpleDateFormat("kk:mm"); 
	
	private Activity activity = null ;
	
	/**
	 * Weight unit text appended after every weight in the summaries. It is read from the
	 * "einheiten_gewicht" preference once, in the constructor, with the gewicht_einheit resource
	 * as the fallback. A later preference change is seen only by instances built after it.
	 */
	private String einheiten_gewicht ;

	public WorkoutDatabase(Context context)
	{
		// The file name and version 7 go to SQLiteOpenHelper. Raising this number is what makes
		// the framework call onUpgrade with the old number. Any schema change therefore needs a
		// new version, a new block in onUpgrade, and the same change in onCreate.
		super(context, "workoutdiary.dat", null, 7) ;
	
		// Must be assigned before getWritableDatabase below, because onCreate and onUpgrade run
		// inside that call and read this field for their string resources.
		this.context = context ;
		
	    SharedPreferences einstellungen = PreferenceManager.getDefaultSharedPreferences(context);
	    einheiten_gewicht = einstellungen.getString("einheiten_gewicht", context.getString(R.string.gewicht_einheit));
		
		try
		{
			// On first use getWritableDatabase creates or upgrades the file. onCreate or onUpgrade
			// therefore runs here, inside the constructor, before any data method can be called.
			// If it throws, the failure is only logged and the field stays null.
			this.database = getWritableDatabase() ;
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Starten der DB: " + ex.getMessage()) ;
		}
	}
	
	@Override
	public synchronized void close()
	{
		// Closes the cached handle and clears the field before the helper's own close runs. A
		// second call skips this step because the field is already null.
		if (database!=null)
		{
			try
			{
				this.database.close();
				this.database=null ;
			}
			catch(Exception ex)
			{
				Log.e("ttb", getClass() + ": Fehler beim Beenden der Datenbank: " + ex.getMessage()) ;
			}	
		}	
		
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			
			// TrainingInfo stores starttime and endtime as epoch milliseconds, the form read back
			// through new Date(long) elsewhere. endtime, kommentar and gewicht stay NULL from
			// insertTrainingInfo until updateTrainingInfo writes them.
			db.execSQL("CREATE TABLE TrainingInfo "
							+ "(training_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "starttime INTEGER NOT NULL, "
							+ "endtime INTEGER, "
							+ "buddy INTEGER NOT NULL, "
							+ "kommentar TEXT, "
							+ "gewicht FLOAT)") ;
			
			// Exercise refers to MuscleGroup only through the musclegroup_id value. No foreign key
			// is declared, so deleteMuscleGroup, deleteExercise and the other delete methods
			// remove dependent rows themselves. exercisemode picks the formatting branch in
			// getSetsSummary and getLastTrainingInfo.
			db.execSQL("CREATE TABLE Exercise "
							+ "(exercise_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "exercisename TEXT NOT NULL, "
							+ "musclegroup_id INTEGER NOT NULL, "
							+ "exercisemode INTEGER)") ;
			
			db.execSQL("CREATE TABLE MuscleGroup "
					+ "(musclegroup_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "musclename TEXT NOT NULL)") ;


			// One row per performed set. numberofset counts the sets of one exercise within one
			// training, and deleteSet renumbers the later ones to keep the sequence without gaps.
			// iterationcount is printed with the einheit_zeit label in modes 3 to 5 and with "x"
			// otherwise.
			db.execSQL("CREATE TABLE Sets "
							+ "(set_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "training_id INTEGER NOT NULL, "
							+ "exercise_id INTEGER NOT NULL, "
							+ "numberofset INTEGER NOT NULL, "
							+ "numberofexercise INTEGER NOT NULL, "
							+ "iterationcount INTEGER NOT NULL, "
							+ "weight FLOAT NOT NULL, "
							+ "av_power FLOAT, "
							+ "av_heartrate INTEGER, "
							+ "max_heartrate INTEGER, "
							+ "distance FLOAT, "
							+ "kommentar TEXT)") ; 

			// Workout holds a plan's name. Workoutdaten lists the exercises of each plan through
			// workout_id. onUpgrade's version-6 step creates both with the same statements.
			db.execSQL("CREATE TABLE Workout "
							+ "(workout_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "workoutname TEXT NOT NULL)") ;
					
			db.execSQL("CREATE TABLE Workoutdaten "
					+ "(workoutdaten_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "workout_id INTEGER NOT NULL, "
					+ "exercise_id INTEGER NOT NULL, "
					+ "numberofexercise INTEGER NOT NULL)") ; 
			
			Log.d("ttb", getClass() + ": Datenbank erfolgreich angelegt!");
			
			// Groups are inserted first and in this fixed order. AUTOINCREMENT on the new table
			// assigns ids 1 to 8 in insertion order, and the exercise seed below uses those ids as
			// literal numbers.
			try
			{
				if (db!=null)
				{
					// One ContentValues is reused. Each put replaces the previous musclename, so
					// every insert writes a single new name.
					ContentValues values = new ContentValues () ;
					
					values.put("musclename", context.getString(R.string.musclegroup_beine));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_bauch));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_brust));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_schulter));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_ruecken));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_bizeps));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_trizeps));
					db.insert("MuscleGroup", null, values) ;
					
					values.put("musclename", context.getString(R.string.musclegroup_cardio));
					db.insert("MuscleGroup", null, values) ;

					
					Log.d("ttb", getClass() + ": Alle Muskelgruppen erfolgreich in der DB angelegt!") ;
				}
			}
			catch (Exception ex)
			{
				Log.e("ttb", getClass() + ": Fehler beim Anlegen der Muskelgruppen in der DB!") ;
			}
		
			// Kept separate from the group seed, so a failure here is logged on its own and the
			// groups already inserted stay in the table.
			try
			{
				if (db!=null)
				{
					ContentValues values = new ContentValues () ;
					
					
					// Each exercise sets all three keys before its insert, so nothing is carried
					// over from the previous row. musclegroup_id 1 is the first group inserted
					// above, and exercisemode 1 makes summaries print weight, unit and
					// repetitions.
					values.put("exercisename", context.getString(R.string.exercise_beine_adduktorenamgeraet));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_abduktorenamgeraet));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_ausfallschrittemitlh));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_beinstreckeramgeraet));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_beinpresse));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_hacksquatmachine));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_hacksquatlanghantel));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_kniebeugen));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_kniebeugenbreit));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_legcurlsstehend));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_smithmachinesquats));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_wadenhebenanmultipresse));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_wadenhebenanbeinpresse));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_beine_wadenhebensitzendmitlh));
					values.put("musclegroup_id", 1) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					
					// musclegroup_id 2 is the second seeded group. From the cross body crunch
					// onward these rows use mode 2, which prints only the iterationcount followed
					// by "x", with no weight.
					values.put("exercisename", context.getString(R.string.exercise_bauch_bauchpresse_am_geraet));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_bauchpresse_kniend));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_cross_body_crunch));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_crunch_schraegbank));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_hueftheben));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_knieheben));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_roll_out));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_scissor_kicks));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_situps));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					// Mode 4 prints only the iterationcount followed by the einheit_zeit label,
					// with no weight and no "x".
					values.put("exercisename", context.getString(R.string.exercise_bauch_stuetz_gerade));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 4) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bauch_stuetz_seitlich));
					values.put("musclegroup_id", 2) ;
					values.put("exercisemode", 4) ;
					db.insert("Exercise", null, values) ;
					
					
					// musclegroup_id 3 is the third seeded group. Its rows use mode 1, except the
					// push-up entry further down, which uses mode 2.
					values.put("exercisename", context.getString(R.string.exercise_brust_bankdruecken));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_bankdruecken_negativ));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_brustpresse));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_butterfly));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_butterflyamkabelzug));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_cablecross));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_fliegende));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_fliegende_kabelzug));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_liegestuetze));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_schraegbankdrueckenmitkh));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_brust_schraegbankdrueckenmitlh));
					values.put("musclegroup_id", 3) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					
					// musclegroup_id 4 is the fourth seeded group, and every exercise in this
					// block uses mode 1.
					values.put("exercisename", context.getString(R.string.exercise_schulter_arnoldpress));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_frontheben));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_militarypress));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_rudern_aufrecht_kh));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_rudern_aufrecht_lh));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_seitheben));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_seitheben_vorgebeugt));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_seitheben_vorgebeugt_kabelzug));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_seitheben_vorgebeugt_sitzend));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_schulterdrueckenmitkh));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_schulter_schulterdrueckenmitlh));
					values.put("musclegroup_id", 4) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					// musclegroup_id 5 is the fifth seeded group. Its body-weight entries use mode
					// 2 and the rest use mode 1.
					values.put("exercisename", context.getString(R.string.exercise_ruecken_goodmornings));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_hyperextension));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_klimmzuege));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_klimmzuegeeng));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_kreuzheben));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_kreuzheben_rumaenisch));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_latzugbreitinnacken));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_latzugeng));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_latzughoherblock));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_rudern_sitzend));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_ruecken_supermans));
					values.put("musclegroup_id", 5) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					
					// musclegroup_id 6 is the sixth seeded group, and every exercise in this block
					// uses mode 1.
					values.put("exercisename", context.getString(R.string.exercise_bizeps_curl_kabelzug));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_curl_mit_kurzhanteln));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_curl_sitzend));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_hammercurls));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_konzentrationscurls));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_langhantelcurls));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_preachercurl_beidarmig));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_preachercurl_einarmig));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_scottcurls));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_bizeps_ueberkoffcurl));
					values.put("musclegroup_id", 6) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					// musclegroup_id 7 is the seventh seeded group. Only this first entry uses
					// mode 2; the rest of the block uses mode 1.
					values.put("exercisename", context.getString(R.string.exercise_trizeps_dips));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 2) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_dips_maschine));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_french_press));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_beidarmigestrizepsdrueckenmitkurzhantel));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_engesbankdruecken));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_trizepsdrueckenamseilzug));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_kickback));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_trizeps_extension_liegend));
					values.put("musclegroup_id", 7) ;
					values.put("exercisemode", 1) ;
					db.insert("Exercise", null, values) ;
					
					
					// musclegroup_id 8 is the cardio group. Mode 3 prints the distance with the
					// einheit_km label, then the iterationcount with the einheit_zeit label.
					// onUpgrade's version-7 step gives mode 3 to every group-8 exercise of older
					// databases in the same way.
					values.put("exercisename", context.getString(R.string.exercise_cardio_laufen));
					values.put("musclegroup_id", 8) ;
					values.put("exercisemode", 3) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_cardio_radfahren));
					values.put("musclegroup_id", 8) ;
					values.put("exercisemode", 3) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_cardio_schiwmmen));
					values.put("musclegroup_id", 8) ;
					values.put("exercisemode", 3) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_cardio_rudern));
					values.put("musclegroup_id", 8) ;
					values.put("exercisemode", 3) ;
					db.insert("Exercise", null, values) ;
					
					values.put("exercisename", context.getString(R.string.exercise_cardio_gehen));
					values.put("musclegroup_id", 8) ;
					values.put("exercisemode", 3) ;
					db.insert("Exercise", null, values) ;
									
					Log.d("ttb", getClass() + ": Alle Muskelgruppen erfolgreich in der DB angelegt!") ;
				}
			}
			catch (Exception ex)
			{
				Log.e("ttb", getClass() + ": Fehler beim Anlegen der Muskelgruppen in der DB!") ;
			}
		}
		catch(Exception ex)
		{
			// Exceptions from the CREATE TABLE statements land here and are logged without being
			// rethrown, so onCreate returns normally to SQLiteOpenHelper.
			Log.e("ttb", getClass() + ex.getMessage());
		}
	}
	
	/**
	 * The steps are cumulative if-blocks rather than a switch. A database at version 1 runs every
	 * block from 2 to 7 in turn, while one at version 5 runs only the version-6 and version-7
	 * blocks. There is no step for version 3, so databases at 2 and 3 follow the same path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    if (oldVersion < 2)
	    {
	      // ALTER TABLE ADD leaves the new columns NULL in rows that already exist. Readers of
	      // av_power, av_heartrate, max_heartrate and distance can therefore see NULL for older
	      // sets.
	      db.execSQL("ALTER TABLE Sets ADD av_power FLOAT");
	      db.execSQL("ALTER TABLE Sets ADD av_heartrate INTEGER");
	      db.execSQL("ALTER TABLE Sets ADD max_heartrate INTEGER");
	      db.execSQL("ALTER TABLE Sets ADD distance FLOAT");

			if (db!=null)
			{
				ContentValues musclevalues = new ContentValues () ;
				ContentValues exercisevalues = new ContentValues () ;
				
				try
				{
					// Adds the cardio group and two exercises that refer to it as id 8. That is
					// the id the new row receives when ids 1 to 7 are the highest used so far. No
					// exercisemode is written because that column only exists after the version-7
					// step below.
					musclevalues.put("musclename", this.context.getString(R.string.musclegroup_cardio));
					db.insert("MuscleGroup", null, musclevalues) ;
					
					exercisevalues.put("exercisename", this.context.getString(R.string.exercise_cardio_laufen));
					exercisevalues.put("musclegroup_id", 8) ;
					db.insert("Exercise", null, exercisevalues) ;
					
					exercisevalues.put("exercisename", this.context.getString(R.string.exercise_cardio_radfahren));
					exercisevalues.put("musclegroup_id", 8) ;
					db.insert("Exercise", null, exercisevalues) ;
					

					Log.d("ttb", getClass() + ": Muskelgruppen und Übungen wurden erfolgreich upgedatet!") ;
				}
				catch (Exception ex)
				{
					Log.e("ttb", getClass() + ": Fehler beim Updaten der Muskelgruppen und Übungen in der DB!") ;
				}
			}
	    }
		
		if (oldVersion <4)
	    {
	    	// Version 4 adds the per-set kommentar column. Older sets read back NULL, which
	    	// getSetsSummary skips.
	    	db.execSQL("ALTER TABLE Sets ADD kommentar TEXT");
	    }
		
		if (oldVersion<5)
		{
			// Version 5 adds the training-level comment and body weight read by getTrainingComment
			// and getTrainingKoerpergewicht. Older trainings hold NULL in both.
			db.execSQL("ALTER TABLE TrainingInfo ADD kommentar TEXT");
			db.execSQL("ALTER TABLE TrainingInfo ADD gewicht FLOAT");
			Log.d("ttb", "Datenbank erfolgreich mit gewicht und kommentar upgedatet!");
		}
		
		if (oldVersion<6)
		{
			// Must stay identical to the Workout and Workoutdaten statements in onCreate, so
			// upgraded and freshly created databases end up with the same schema.
			db.execSQL("CREATE TABLE Workout "
					+ "(workout_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "workoutname TEXT NOT NULL)") ;
			
			db.execSQL("CREATE TABLE Workoutdaten "
					+ "(workoutdaten_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "workout_id INTEGER NOT NULL, "
					+ "exercise_id INTEGER NOT NULL, "
					+ "numberofexercise INTEGER NOT NULL)") ; 
		}
		
		if (oldVersion<7)
		{
			// Adds exercisemode and fills it for all existing rows: mode 1 for every exercise
			// outside group 8 and mode 3 for every one in group 8. No row keeps a NULL mode when
			// readers start formatting.
			db.execSQL("ALTER TABLE Exercise ADD exercisemode INTEGER");
			db.execSQL("UPDATE Exercise SET exercisemode=1  WHERE musclegroup_id<>8");
			db.execSQL("UPDATE Exercise SET exercisemode=3  WHERE musclegroup_id=8");
			Log.d("ttb", "Datenbankupdate auf Version 7 erfolgreich durchgeführt!");
		}
		
	}
	
	
	/**
	 * Counts distinct (training, exercise) pairs. An exercise done in two trainings counts twice,
	 * while several sets of it in one training count once. Example: training A with three bench
	 * press sets and two squat sets, plus training B with one bench press set, gives 3.
	 */
	public long countTrainingExercisesSince(long sinceMillis)
	{
		// The single array element holds both column names and goes verbatim into the SELECT list,
		// so DISTINCT applies to the pair.
		String [] coloumnnames= {"Sets.training_id, Sets.exercise_id"} ;
		// With sinceMillis 0 no join condition is used. The FROM list then pairs each set with
		// every training, and DISTINCT collapses those copies back to one per pair, as long as
		// TrainingInfo has at least one row. A non-zero cutoff is strict: a training that starts
		// exactly at sinceMillis is left out.
		String where = sinceMillis==0?null:"TrainingInfo.training_id == Sets.training_id AND TrainingInfo.starttime > "+sinceMillis;
		Cursor cursor = null ;
		int count =0 ;
		
		try
		{
			cursor = database.query(true, "Sets, TrainingInfo", coloumnnames, where,null, null, null, null, null) ;
			count=cursor.getCount();
			
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank Sets: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{ 	
			cursor.close() ;
		}
		
	    return count ;
	}
	
	
	/**
	 * Counts every Sets row of one training, all sets of all exercises included. Returns 0 when
	 * there are none or when the query fails.
	 */
	public int countSetsOfTraining(long trainingid) 
	{
		String [] coloumnnames= {"set_id"} ;
		Cursor cursor = null ;
		int count =0 ;
		
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+trainingid,null, null, null, null) ;
			count=cursor.getCount() ;	
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return count ;
	}


	/**
	 * Counts sets rather than pairs. With the earlier example of five sets in training A and one
	 * in training B, the result is 6 for a cutoff before both trainings.
	 */
	public long countSetsSince(long sinceMillis)
	{
		String [] coloumnnames= {"Sets.set_id"} ;
		// Uses the same optional join as countTrainingExercisesSince. With 0 the unjoined cross
		// product is collapsed by DISTINCT on set_id, and with a non-zero cutoff only sets of
		// trainings that start strictly later remain.
		String where = sinceMillis==0?null:"TrainingInfo.training_id == Sets.training_id AND TrainingInfo.starttime > "+sinceMillis;
		Cursor cursor = null ;
		int count =0 ;
		
		try
		{
			cursor = database.query(true, "Sets, TrainingInfo", coloumnnames, where,null, null, null, null, null) ;
			count=cursor.getCount();
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank Sets: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return count ;
	}
	
	// Counts the sets of a muscle group; with sinceMillis != 0 only those of trainings started after that time
	public long countSetsOfMuscleGroupSince(long sinceMillis, long musclegroup_id)
	{
		String [] coloumnnames= {"Sets.set_id"} ;
		// The join to Exercise and the group filter are always present. The time condition is
		// appended only for a non-zero cutoff. With 0, TrainingInfo stays unjoined and DISTINCT on
		// set_id removes its copies, as in countSetsSince.
		String join = "Sets.exercise_id == Exercise.exercise_id AND Exercise.musclegroup_id == "+musclegroup_id;
		String where = sinceMillis!=0?join+" AND TrainingInfo.training_id == Sets.training_id AND TrainingInfo.starttime > "+sinceMillis:join;
		Cursor cursor = null ;
		int count =0 ;
		
		try
		{
			cursor = database.query(true, "Sets, TrainingInfo, Exercise", coloumnnames, where,null, null, null, null, null) ;
			count=cursor.getCount();
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank Sets: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return count ;
	}
	
	
	/**
	 * Writes a banner, the column names and one numbered line per row to the debug log and returns
	 * nothing. Each value goes through getString, so numbers appear as text and SQL NULL as
	 * "null".
	 */
	public void printTable(String tablename)
	{
		try
		{
			// An empty selection string adds no WHERE clause, so every row of the table is read.
			Cursor cursor = database.query(false, tablename, null, "", null, null, null, null, null) ;
			
			Log.d("ttb", "#####################Tabelle " + tablename + "######################");
			String ausgabe = "   ";
			int i ;
			
			cursor.moveToFirst();
			for (i=0; i<cursor.getColumnCount(); i++)
			{
				ausgabe = ausgabe + cursor.getColumnName(i) + "   ";
			}
			Log.d("ttb", ausgabe);
			
			cursor.moveToFirst() ;
			// The row loop relies on the moveToFirst just before it and advances with moveToNext
			// after each row is read. On an empty table the body never runs and only the header
			// lines are logged.
			for (i=0 ; i<cursor.getCount() ; i++)
			{
				String zeilenintro=i + ": ";
				String rohwert ="" ;
				for (int j=0; j<cursor.getColumnCount() ; j++)
				{
					rohwert=rohwert+cursor.getString(j) + "   " ;
				}
				cursor.moveToNext() ;
				Log.d("ttb", zeilenintro+rohwert);
			}
			
			if (cursor != null)
			{		
				cursor.close() ;
			}
			Log.d("ttb", "################Ende Tabelle " + tablename + "######################");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Ausgeben der Tabelle " + tablename + ": " + ex.getMessage());
		}
	}
	
	/**
	 * Copies a whole query result into a String matrix indexed [row][column], with columns in the
	 * order of the coloumns argument. Returns an empty array when no rows match and null when the
	 * query fails, so callers must handle null. SQL NULL values become null entries.
	 */
	public String[][] queryTable(String tableName, String[] coloumns,
			String where, String orderBy, boolean distinct) 
	{
		
		Cursor cursor = null;
		String [][] strings = null;

		try
		{
			int i;
			int[] dimension = new int[2];
			cursor = database.query(distinct, tableName, coloumns, where, null,
					null, null, orderBy, null);

			// The matrix is sized from getCount and getColumnCount before any value is read, so it
			// matches the result exactly. Example: two rows of three columns give String[2][3].
			dimension[0] = cursor.getCount();
			dimension[1] = cursor.getColumnCount();
			strings = new String[dimension[0]][dimension[1]];

			cursor.moveToFirst();

			for (i = 0; i < cursor.getCount(); i++)
			{
				for (int j = 0; j < cursor.getColumnCount(); j++) 
				{
					// getString converts every stored type to text, so a FLOAT weight of 80 comes
					// back as "80.0" and an INTEGER id as its decimal digits.
					strings[i][j] = cursor.getString(j);

				}
				cursor.moveToNext();
			}
		}
		catch (Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Suchen in der Tabelle " + tableName + ": "+ ex.getMessage());
		}

		if (cursor != null) {
			cursor.close();
		}
		return strings;
	}
	
	// distinct and limit are not passed on to the database query
	public String[][] query(boolean distinct, String tableName, String[] coloumns, String where, String[] whereArgs,
			String groupBy, String having, String orderBy, String limit)
	{
		Cursor cursor = null;
		String [][] strings = null;

		try
		{
			int i;
			int[] dimension = new int[2];
			// whereArgs fill the "?" placeholders in where in order. groupBy, having and orderBy
			// pass straight through. The result shape and the null-on-failure value match
			// queryTable.
			cursor = database.query(tableName, coloumns, where, whereArgs, groupBy, having, orderBy);

			dimension[0] = cursor.getCount();
			dimension[1] = cursor.getColumnCount();
			strings = new String[dimension[0]][dimension[1]];

			cursor.moveToFirst();

			for (i = 0; i < cursor.getCount(); i++)
			{
				for (int j = 0; j < cursor.getColumnCount(); j++) 
				{
					strings[i][j] = cursor.getString(j);
				}
				cursor.moveToNext();
			}
		}
		catch (Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Ausführen der Methode query: " + ex.getMessage());
		}

		if (cursor != null) {
			cursor.close();
		}
		return strings;
	}
	
	/**
	 * Matches the exact name through a bound parameter, so names containing quotes need no
	 * escaping. If names repeat, the first returned row wins. When nothing matches it returns 0,
	 * an id AUTOINCREMENT does not hand out.
	 */
	public int getMuscleGroupId(String musclegroupname) 
	{
		String [] coloumnnames= {"musclegroup_id"} ;
		String where = "musclename = ?";
		Cursor cursor = null ;
		int musclegroup_id=0;
		
		
		try
		{
			cursor = database.query("MuscleGroup", coloumnnames, where, new String[] {musclegroupname}, null, null, null) ;
			if (cursor.getCount()==0)
				{
				Log.e("ttb", getClass() + ": keine Muskelgruppe gefunden!");
				}
			else
				{
				cursor.moveToFirst();
				musclegroup_id = cursor.getInt(0) ;
				}
				
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen des Muskelgruppenname: " + ex.getMessage()) ;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		return musclegroup_id;
	}
	
	/**
	 * Returns the stored name of one group, or null when the id has no row or the query fails.
	 */
	public String getMuscleGroupName(long musclegroupid) 
	{
		String [] coloumnnames= {"musclename"} ;
		String where = "musclegroup_id="+musclegroupid;
		Cursor cursor = null ;
		String name=null;
		
		try
		{
			cursor = database.query("MuscleGroup", coloumnnames, where, null, null, null, null) ;
			if (cursor.getCount()==0)
				{
				Log.e("ttb", getClass() + ": keine Muskelgruppe gefunden!");
				}
			else
				{
				cursor.moveToFirst();
				name = cursor.getString(0) ;
				}
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen des Muskelgruppenname: " + ex.getMessage()) ;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		
		return name;
	}
	
	/**
	 * Renames one group by id. If the id has no row nothing changes, and the caller gets no signal
	 * either way.
	 */
	public void updateMuscleGroupName(long musclegroup_id, String musclegroup_name)
	{
		ContentValues cv = new ContentValues() ;
		String where = "musclegroup_id="+musclegroup_id;
		cv.put("musclename", musclegroup_name);
		
		try
		{
			database.update("MuscleGroup", cv, where, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten der Tabelle Musclegroup: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Renames one exercise by id. Sets and Workoutdaten refer to the exercise by id only, so they
	 * pick up the new name without any change.
	 */
	public void updateExerciseName(long exercise_id, String exercise_name)
	{
		ContentValues cv = new ContentValues() ;
		String where = "exercise_id="+exercise_id;
		cv.put("exercisename", exercise_name);
		
		try
		{
			database.update("Exercise", cv, where, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten der Tabelle Exercise: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Changes how this exercise's sets are formatted by getSetsSummary and getLastTrainingInfo.
	 * Stored set values are not touched, so old sets are shown under the new mode.
	 */
	public void updateExerciseMode(long exercise_id, int exercise_mode)
	{
		ContentValues cv = new ContentValues() ;
		String where = "exercise_id="+exercise_id;
		cv.put("exercisemode", exercise_mode);
		
		try
		{
			database.update("Exercise", cv, where, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten der Tabelle Exercise: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Moves an exercise to another group. Its sets are not changed, yet
	 * countSetsOfMuscleGroupSince and getMuscleGroupsOfTraining join through Exercise at query
	 * time, so past sets then count under the new group.
	 */
	public void updateExerciseMuscleGroup(long exercise_id, long musclegroup_id)
	{
		ContentValues cv = new ContentValues() ;
		String where = "exercise_id="+exercise_id;
		cv.put("musclegroup_id", musclegroup_id);
		
		try
		{
			database.update("Exercise", cv, where, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten der Tabelle Exercise: " + ex.getMessage()) ;
		}
	}
		
	/**
	 * Overwrites iteration count, weight, distance and comment of one set by id. A null kommentar
	 * stores NULL, which getSetsSummary leaves out of its output.
	 */
	public void updateSet(long set_id, long iterations, float weight, float distance, String kommentar)
	{
		ContentValues cv = new ContentValues() ;
		String where = "set_id="+set_id;
		
		cv.put("iterationcount", iterations);
		cv.put("weight", weight);
		cv.put("distance", distance);	
		cv.put("kommentar", kommentar);
		
		try
		{
			database.update("Sets", cv, where, null) ;
			Log.d("ttb", getClass()+": Der Datensatz mit der set_id="+set_id+" wurde erfolgreich upgedatet!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten des Satzes mit der ID:"+set_id+"Fehler: "+ex.getMessage()) ;
		}
	}
	
	/**
	 * Same as updateSet but never writes the distance column, so any stored distance keeps its
	 * value.
	 */
	public void updateSetWithoutDistance(long set_id, long iterations, float weight, String kommentar)
	{
		ContentValues cv = new ContentValues() ;
		String where = "set_id="+set_id;
		
		cv.put("iterationcount", iterations);
		cv.put("weight", weight);
		cv.put("kommentar", kommentar);
		
		try
		{
			database.update("Sets", cv, where, null) ;
			Log.d("ttb", getClass()+": Der Datensatz mit der set_id="+set_id+" wurde erfolgreich upgedatet!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten des Satzes mit der ID:"+set_id+"Fehler: "+ex.getMessage()) ;
		}
	}
	
	/**
	 * Falls back to mode 1 when the exercise has no row or the query fails. Mode 1 matches the
	 * default branch of the summary switches, so an unknown exercise is shown as weight and
	 * repetitions.
	 */
	public int getExerciseMode(long exercise_id) 
	{
		String [] coloumnnames= {"exercisemode"} ;
		String where = "exercise_id="+exercise_id;
		Cursor cursor = null ;
		int mode=1;
		
		try
		{
			cursor = database.query("Exercise", coloumnnames, where, null, null, null, null) ;
			if (cursor.getCount()==0)
				{
				Log.e("ttb", getClass() + ": keinen Übungsmodus gefunden!");
				mode=1;
				}
			else
				{
				cursor.moveToFirst();
				mode = cursor.getInt(cursor.getColumnIndex("exercisemode")) ;
				}
				
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen des Übungsmodus: " + ex.getMessage()) ;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		return mode;
	}
	
	// Column 5 holds a week counter that grows by one for each week stepped back in time
	public String[][] getAllTrainings()
	{
		// Builds one row of six strings per training, newest start first: id, start and duration,
		// a three-line summary, buddy, comment, and the week counter described above. Returns null
		// if the query fails.
		int[] dimension = new int[2];
		String[] coloumns = { "training_id", "starttime", "endtime", "buddy", "kommentar" } ;
		String[][] strings = null;
		GregorianCalendar gregcal = new GregorianCalendar();
		long actualTimeStamp = gregcal.getTimeInMillis();
        long zaehler=0;
		Cursor cursor = null;
		
		try
		{
		
		cursor = database.query("TrainingInfo", coloumns, null, null, null, null, "starttime DESC");
		

		cursor.moveToFirst();
		dimension[0] = cursor.getCount();
		// The +1 adds column 5, the week counter, which has no database column behind it.
		dimension[1] = cursor.getColumnCount()+1;
		strings = new String [dimension[0]][dimension[1]];
		
		for(int i=0 ; i<cursor.getCount() ; i++)
        {
			long trainingsid = cursor.getLong(cursor.getColumnIndex(coloumns[0]));
			strings[i][0] = String.valueOf(trainingsid);
			
			long trainingssetStart = cursor.getLong(cursor.getColumnIndex(coloumns[1]));
			Date dateStart = new Date(trainingssetStart);
			long trainingssetEnd = cursor.getLong(cursor.getColumnIndex(coloumns[2]));
			Date dateEnd = new Date(trainingssetEnd);	
			long trainingDauer = dateEnd.getTime()-dateStart.getTime();
			// Integer division followed by modulo splits the duration. Example: 5400000 ms gives
			// 1h 30m. Hours wrap at 24, so 25 hours show as 1h.
			long hours = (trainingDauer/(1000*60*60))%24;
			long minutes = (trainingDauer/(1000*60))%60;
			strings[i][1] = sdf_ausgabe2.format(dateStart)
							+" - "
							+(hours)
							+"h "
							+(minutes)
							+"m"
							;
			
			// Muscle groups, distinct exercise count and set count each come from a separate query
			// on the shared handle. That makes three extra queries per training while this cursor
			// stays open.
			strings[i][2] = getMuscleGroupsOfTraining(trainingsid)
							+"\n"
							+context.getString(R.string.historyactivity_uebungen)
							+" "
							+countExercisesOfTraining(trainingsid)
							+"\n"
							+context.getString(R.string.historyactivity_sets)
							+" "
							+countSetsOfTraining(trainingsid);
			
			// buddy is NOT NULL in the schema, so getInt always reads a stored value here. The
			// comment in column 4 can be null for trainings without one.
			strings[i][3] = Integer.toString(cursor.getInt(cursor.getColumnIndex(coloumns[3])));
			
			strings[i][4] = cursor.getString(cursor.getColumnIndex(coloumns[4]));
				
			// The mark starts at now and steps back a week at a time until it reaches the row, so
			// trainings of the same week share the counter. A start time in the future leaves both
			// the counter and the mark unchanged.
			while (trainingssetStart < actualTimeStamp)
			{
	        	
	          	// Example with rows newest first: a training 3 days old moves the mark once, to
	          	// one week before now, and gets 1. One 10 days old lies before that mark, moves it
	          	// once more and gets 2. One 12 days old then stays at 2.
	          	zaehler++;
	           	actualTimeStamp-=604800000;
			}
			
			strings[i][5] = Integer.toString((int)zaehler);
			cursor.moveToNext();	
        }
		
		}
		
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    Log.d("ttb", getClass()+": Die Trainingsdaten wurden geladen!") ;
	    return strings;	
	}

	
	
	
	/**
	 * Walks sets to exercises to groups for one training. DISTINCT lists each group once however
	 * many sets it has, and with no ORDER BY the names come in the order SQLite returns them.
	 * Returns "" when the training has no sets.
	 */
	public String getMuscleGroupsOfTraining(long trainingid)
	{
		String[] coloumnnames = new String[]{"MuscleGroup.musclename"};
		String names = "";
		Cursor cursor = null;
		
		String where="Sets.training_id="+trainingid
	+" AND Sets.exercise_id = Exercise.exercise_id AND Exercise.musclegroup_id = MuscleGroup.musclegroup_id";
		
		try
		{	
			cursor = database.query(true, "Sets, Exercise, MuscleGroup", coloumnnames, where, null, null, null, null, null);

			cursor.moveToFirst();
			names=  "";
			for (int i = 0; i<cursor.getCount() ; i++)
			{
				names = names + cursor.getString(0);
				// The separator is added only between names. Two groups give "A, B", with nothing
				// after the last one.
				if (i != cursor.getCount()-1)
				{
					names = names +", ";
				}
				cursor.moveToNext();	
			}
		}
			
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler in Methode getMuscleGroupsOfTraining: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return names ;
	}
	
	
	/**
	 * DISTINCT on exercise_id counts different exercises, not sets. Three bench press sets and two
	 * squat sets in one training give 2.
	 */
	public int countExercisesOfTraining(long trainingid)
	{
		String [] coloumnnames= {"exercise_id"} ;
		String where = "training_id="+trainingid;
		Cursor cursor = null ;
		int count =0 ;
		
		try
		{
			cursor = database.query(true,"Sets", coloumnnames, where, null, null, null, null, null) ;
			count=cursor.getCount() ;	
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return count ;
	}
	
	/**
	 * Returns the exercise ids of one group sorted by exercisename. The array is empty when the
	 * group has none and null when the query fails.
	 */
	public long[] getExerciseIdsOfMuscleGroup(long musclegroup_id)
	{
		Cursor cursor = null;
		String [] coloumns = {"musclegroup_id", "exercise_id"};
		long[] exerciseIds = null;
		
		try
		{		
			cursor = database.query("Exercise", coloumns, "musclegroup_id="+musclegroup_id, null, null, null, "exercisename");
			cursor.moveToFirst();
			
			exerciseIds = new long[cursor.getCount()];
			
			for(int i=0 ; i<cursor.getCount() ; i++)
	        {
		        exerciseIds[i] = cursor.getLong(cursor.getColumnIndex(coloumns[1]));
		        cursor.moveToNext();
	        }
		}
		
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return exerciseIds ;
	}
	

	
	/**
	 * Finds the most recent training that contains this exercise and formats that training's sets
	 * with getSetsSummary in the given mode. When the exercise was never done, the cursor is
	 * empty, getLong throws, and the catch returns the dooneexercise_noch_nie_ausgefuehrt text
	 * instead.
	 */
	public String getLastTrainingSummary(long exercise_ID, int mode)
	{
		String [] coloumnnames= {"Sets.training_id", "Sets.exercise_id", "TrainingInfo.starttime"} ;
		long zeit = 0 ;
		long infotrainingid ;
		String where="Sets.exercise_id="+exercise_ID+" AND TrainingInfo.training_id=Sets.training_id";
		String order="TrainingInfo.starttime";
		Cursor cursor = null ;
		String returnStr = "";
		
		try
		{
		cursor = database.query("Sets, TrainingInfo", coloumnnames, where, null, null, null, order) ;
		
		// Rows are sorted by ascending start time, so the last row belongs to the newest training
		// with a set of this exercise.
		cursor.moveToLast();
		
		infotrainingid = cursor.getLong(cursor.getColumnIndex("training_id"));
		zeit = cursor.getLong(cursor.getColumnIndex("starttime"));
		
		long jetzt = Calendar.getInstance().getTime().getTime();
		// The value is in whole days. For example, 90000000 ms since the start gives 1.
		long tage=(jetzt-zeit)/(1000*60*60*24);
		
		// Header built from the two statistikmain_letztestraining strings around the day count,
		// then a colon and a line break, followed by one line per set.
		returnStr = context.getString(R.string.statistikmain_letztestraining_eins)
		+" "+tage+" "+context.getString(R.string.statistikmain_letztestraining_zwei)
		+":\n"
		+getSetsSummary(infotrainingid, exercise_ID, mode);
		
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler bei Infoabfrage über letztes Training: " + ex.getMessage());
			returnStr = context.getString(R.string.dooneexercise_noch_nie_ausgefuehrt);
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return returnStr;
	}
	
	/**
	 * Days since the newest training start. 0 is returned both for no
	 * trainings and for a training earlier today.
	 */
	public int getDaysSinceLastTraining()
	{
		String [] coloumnnames= {"TrainingInfo.starttime"} ;
		Cursor cursor = null ;
		int tage = 0 ;
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, null, null, null, null, "TrainingInfo.starttime") ;
			cursor.moveToLast();
			
			long zeit = cursor.getLong(cursor.getColumnIndex("starttime"));
			long jetzt = Calendar.getInstance().getTime().getTime();
			// 86400000 is the number of milliseconds in a day, and the division truncates. A start
			// 47 hours ago gives 1.
			tage = (int)((jetzt-zeit)/86400000L);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler bei Infoabfrage über letztes Training: " + ex.getMessage());
			tage = 0 ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return tage;
	}
	
	
	
	/**
	 * Formats every set of one exercise in one training, one line per set, joined by line breaks
	 * with none after the last. Returns "" when there are no sets or when the lookup fails.
	 */
	public String getSetsSummary(long trainingid, long exerciseid, int mode)
	{
		int i ;
		String where;
		String returnStr = "";
		String[] coloumnnames = { "numberofset", "weight", "iterationcount", "kommentar", "training_id", "exercise_id", "distance" } ;
		
		where = "training_id="+trainingid+" AND exercise_id="+exerciseid ;
		
		try
		{
			
		// The column positions read below are fixed by coloumnnames: 0 numberofset, 1 weight, 2
		// iterationcount, 3 kommentar, 6 distance. Reordering the array shifts every index. No
		// orderBy is passed, so lines follow the row order SQLite returns. A null result from a
		// failed query makes saetze.length throw, and the catch returns the text built so far.
		String [][] saetze = queryTable("Sets", coloumnnames, where, null, false);
		
		
		for (i=0; i<saetze.length ; i++)
		{
			// Example for mode 1: a set numbered 2 with weight 80.0 and 8 repetitions gives "
			// 2", the dooneexercise_set label, " 80.0 ", the weight unit and " - 8x". Modes 2 and
			// 4 put the value right after the label, with no space in between.
			switch (mode)
			{
			case 1:
				returnStr = returnStr + "   "
					+saetze[i][0]
					+context.getString(R.string.dooneexercise_set)
					+" "
					+saetze[i][1]
					+" "+einheiten_gewicht+" - "
					+saetze[i][2]+"x";
				break;
				
			case 2:
				returnStr = returnStr + "   "
					+saetze[i][0]
					+context.getString(R.string.dooneexercise_set)
					+saetze[i][2]
					+"x";
				break;
				
			// Distance comes from index 6 and iterationcount from index 2, followed by the
			// einheit_zeit label. A set stored without distance prints "null" before the km label.
			case 3:
				returnStr = returnStr + "   "
					+saetze[i][0]
					+context.getString(R.string.dooneexercise_set)
					+" "
					+saetze[i][6]
					+" "+context.getString(R.string.einheit_km)+" - "
		            + saetze[i][2]
		            + " "+context.getString(R.string.einheit_zeit);
				break;
				
			case 4:
				returnStr = returnStr + "   "
					+saetze[i][0]
					+context.getString(R.string.dooneexercise_set)
					+saetze[i][2]
					+" "+context.getString(R.string.einheit_zeit);
				break;
				
			case 5:
				returnStr = returnStr + "   "
					+saetze[i][0]
					+context.getString(R.string.dooneexercise_set)
					+" "
					+saetze[i][1]+" "
					+einheiten_gewicht+" - "
					+saetze[i][2]+" "
					+context.getString(R.string.einheit_zeit);
				break;
				
			default:
				returnStr = returnStr + "   "
					+saetze[i][0]
					+context.getString(R.string.dooneexercise_set)
					+" "
					+saetze[i][1]
					+" "+einheiten_gewicht
					+" - "
					+saetze[i][2]+"x";
				break;
		    }
			
			// Sets stored before comments were kept have a null kommentar.
			if (saetze[i][3] != null && saetze[i][3].length()>0)
			{
				returnStr = returnStr + " - " + saetze[i][3];
			}
			
			// Adds a line break after every set except the last, so three sets give exactly two
			// line breaks.
			if (i<saetze.length-1)
			{					
				returnStr = returnStr + "\n" ;
			}
		}
		
		Log.d("ttb", getClass()+": Ergebnis="+returnStr);
		
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler bei InfoSaetze über letztes Training: " + ex.getMessage());
		}
		
		return returnStr;
	}
	

	
	
	
	/**
	 * Returns the new exercise id. SQLiteDatabase.insert reports a failed insert as -1, and 0
	 * comes back only when an exception escapes the call.
	 */
	public long insertExercise(long musclegroup_id, String exercise_name, int exercisemode) 
	{	
		ContentValues cv = new ContentValues();
		
		cv.put("musclegroup_id", musclegroup_id);
		cv.put("exercisename", exercise_name);
		cv.put("exercisemode", exercisemode);

		try
		{
			return database.insert("Exercise", null, cv);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Speichern einer neuen Übung: " + ex.getMessage()) ;
		}
		return 0 ;
	}
	
	/**
	 * Returns the new group's id, -1 on a failed insert, or 0 when an exception is thrown. Names
	 * are not checked for duplicates.
	 */
	public long insertMuscleGroup(String musclegroup_name) 
	{	
		ContentValues cv = new ContentValues();
		
		cv.put("musclename", musclegroup_name);

		try
		{
			return database.insert("MuscleGroup", null, cv);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Speichern einer neuen Muskelgruppe: " + ex.getMessage()) ;
		}
		return 0 ;
	}
	
	
	/**
	 * Writes one set without a distance, so that column stays NULL. The caller supplies
	 * numberofset and numberofexercise; nothing here checks them against the rows already stored.
	 */
	public long insertSet(long training_id, long exercise_id, long numberofset,
			long numberofexercise ,long iterationcount, float weight, String kommentar) 
	{	
		ContentValues cv = new ContentValues();
		
		cv.put("training_id", training_id);
		
		cv.put("exercise_id", exercise_id);
		
		cv.put("numberofset", numberofset);
		
		cv.put("numberofexercise", numberofexercise);
		
		cv.put("iterationcount", iterationcount);
		
		cv.put("weight", weight);
		
		cv.put("kommentar", kommentar);

		try
		{
			return database.insert("Sets", null, cv);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Speichern einer neuen Übung: " + ex.getMessage()) ;
		}
		return 0 ;
	}
	
	
	/**
	 * Same as insertSet but also stores the distance that mode 3 summaries print.
	 */
	public long insertSetWithDistance(long training_id, long exercise_id, long numberofset,
			long numberofexercise ,long iterationcount, float weight, float distance, String kommentar) 
	{	
		ContentValues cv = new ContentValues();
		
		cv.put("training_id", training_id);
		
		cv.put("exercise_id", exercise_id);
		
		cv.put("numberofset", numberofset);
		
		cv.put("numberofexercise", numberofexercise);
		
		cv.put("iterationcount", iterationcount);
		
		cv.put("weight", weight);
		
		cv.put("distance", distance);
		
		cv.put("kommentar", kommentar);

		try
		{
			return database.insert("Sets", null, cv);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Speichern einer neuen Übung: " + ex.getMessage()) ;
		}
		return 0 ;
	}
	
	/**
	 * Returns the new plan's id, -1 on a failed insert, or 0 when an exception is thrown. Its
	 * exercises are added separately through insertWorkoutExercise.
	 */
	public long insertWorkout(String workoutname)
	{
		long insert_workout_id = 0 ;
		
		ContentValues cv = new ContentValues();
		
		cv.put("workoutname", workoutname);
		
		try
		{
			insert_workout_id = database.insert("Workout", null, cv);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Hinzufügen eines Datensatzes in Tabelle Workout: " + ex.getMessage()) ;
		}
		return insert_workout_id ;
	}
	
	
	/**
	 * Adds one exercise to a plan. Neither id is checked to exist, since the schema declares no
	 * foreign keys.
	 */
	public long insertWorkoutExercise(long workout_id, long exercise_id, long number_of_exercise)
	{
		long insert_workoutdaten_id = 0 ;
		
		ContentValues cv = new ContentValues();
		
		cv.put("workout_id", workout_id);
		cv.put("exercise_id", exercise_id);
		cv.put("numberofexercise", number_of_exercise);
		
		try
		{
			insert_workoutdaten_id = database.insert("Workoutdaten", null, cv);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Hinzufügen eines Datensatzes in Tabelle Workoutdaten: " + ex.getMessage()) ;
		}
		return insert_workoutdaten_id ;
	}

	
	/**
	 * Picks the row with the latest start time, not the highest id. With no trainings, reading
	 * from the empty cursor throws, and the catch leaves 0.
	 */
	public long getIdOfLastTraining()
	{
		long training_id = 0 ;
		String [] coloumnnames= {"training_id"} ;
		Cursor cursor = null ;
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, null, null, null, null, "starttime") ;
			cursor.moveToLast();
			training_id=cursor.getLong(0);
			
			Log.d("ttb", getClass()+": Info aus Datenbank: Training_ID:"+training_id);

		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler in Methode getIDfromLastTraining: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
	    return training_id ;
	}
	
	// Returns the id of the training with the earliest start time
	public long getIdOfFirstTraining()
	{
		long training_id = 0 ;
		String [] coloumnnames= {"training_id"} ;
		Cursor cursor = null ;
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, null, null, null, null, "starttime") ;
			cursor.moveToFirst();
			// With no trainings the cursor is empty and getLong throws, so the method returns 0.
			training_id =cursor.getLong(0);	
			Log.d("ttb", getClass()+": Info aus Datenbank: Training_ID:"+training_id);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler in Methode getIDfromLastTraining: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
	    return training_id ;
	}
	
	/**
	 * Counts every stored plan and returns 0 when there are none or the query fails.
	 */
	public int getWorkoutCount()
	{
		Cursor cursor = null ;
		String [] coloumnnames= {"workout_id"} ;
		int anzahl = 0;
		
		try
		{
			cursor = database.query("Workout", coloumnnames, null, null, null, null, null) ;
			anzahl = cursor.getCount();
			Log.d("ttb", getClass()+"Es sind "+anzahl+" Trainingspläne gespeichert!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank Workout: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}	
		return anzahl;
	}


	
	
	/**
	 * Reads numberofexercise for one set by id. A missing set leaves the cursor empty, getLong
	 * throws, and 0 is returned.
	 */
	public long getNumberOfExercise(long set_id)
	{
		long numberofexercise = 0;
		String [] coloumnnames= {"numberofexercise"} ;
		Cursor cursor = null ;
		
		try
		{
			cursor = database.query("Sets", coloumnnames, "set_id="+set_id, null, null, null, null) ;
			cursor.moveToFirst();
			numberofexercise =cursor.getLong(0);			
			Log.d("ttb", getClass()+": Info aus Datenbank: SetID:"+set_id+" NumberOfExercise:"+numberofexercise);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler in Methode getNumberOfExercise: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
				
		return numberofexercise ;
		
	}
	
	/**
	 * Finds a set by training, exercise and set number. If several rows match, the first returned
	 * is used, and 0 means no match.
	 */
	public long getSetId(long training_id, long exercise_id, long numberofset) 
	{
		long set_id = 0;
		String [] coloumnnames= {"set_id"} ;
		Cursor cursor = null ;
		
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id+" AND exercise_id="+exercise_id+" AND numberofset="+numberofset, null, null, null, null) ;
			cursor.moveToFirst();
			set_id =cursor.getLong(0);	
			Log.d("ttb", getClass()+": Info aus Datenbank: SetID:"+set_id);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler in Methode getSetID: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
	    return set_id ;
	}
	
	
	
	/**
	 * Returns [id, name] pairs sorted by name as strings. The array is empty for no groups and
	 * null if the query fails.
	 */
	public String[][] getAllMuscleGroups()
	{
		Cursor cursor = null;
		int[] dimension = new int[2];
		String[] coloumns = { "musclegroup_id", "musclename" } ;
		String[][] strings = null;
		
		
		try
		{
		
		cursor = database.query("MuscleGroup", coloumns, null, null, null, null, "musclename");
		
		
		cursor.moveToFirst();
		dimension[0] = cursor.getCount();
		dimension[1] = cursor.getColumnCount();
		strings = new String [dimension[0]][dimension[1]];
		
		for(int i=0 ; i<cursor.getCount() ; i++)
        {
			strings[i][0] = cursor.getString(cursor.getColumnIndex(coloumns[0]));
			
			strings[i][1]= cursor.getString(cursor.getColumnIndex(coloumns[1]));
					
			cursor.moveToNext();
		
        }
		
		}
		
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return strings;	
	}
	
	/**
	 * Renames a plan by id. Its exercise list in Workoutdaten is left unchanged.
	 */
	public void updateWorkoutName(long workout_id, String workout_name)
	{
		ContentValues cv = new ContentValues() ;
		String where = "workout_id="+workout_id;
		cv.put("workoutname", workout_name);
		
		try
		{
			database.update("Workout", cv, where, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Updaten der Tabelle Workout: " + ex.getMessage()) ;
		}
	}
	
	
	/**
	 * Removes the plan row and then its Workoutdaten rows as two separate statements. An exception
	 * in the second is logged after the first has already taken effect.
	 */
	public void deleteWorkout(long workout_id)
	{
		try
		{
			database.delete("Workout", "workout_id="+workout_id, null);
			database.delete("Workoutdaten", "workout_id="+workout_id, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen der Datensätze: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Clears a plan's exercise list but leaves the Workout row and its name in place.
	 */
	public void deleteWorkoutData(long workout_id)
	{
		try
		{
			database.delete("Workoutdaten", "workout_id="+workout_id, null);
			Log.d("ttb", getClass()+": Die Daten zum Trainingsplan mit der ID="+workout_id+" wurden aus der Datenbank entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen der Datensätze: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Returns a plan's name, or null when the id has no row or the query fails.
	 */
	public String getWorkoutName(long workout_id) 
	{
		String [] coloumnnames= {"workoutname"} ;
		String where = "workout_id="+workout_id;
		Cursor cursor = null ;
		String name=null;
		
		try
		{
			cursor = database.query("Workout", coloumnnames, where, null, null, null, null) ;
			if (cursor.getCount()==0)
				{
				Log.e("ttb", getClass() + ": kein Workout gefunden!");
				name=null;
				}
			else
				{
				cursor.moveToFirst();
				name = cursor.getString(cursor.getColumnIndex("workoutname")) ;
				}
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen des Workoutnamen: " + ex.getMessage()) ;
			name=null;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		
		return name;
	}
	
	/**
	 * Same pattern as getMuscleGroupsOfTraining, but through the plan's Workoutdaten rows. It
	 * yields distinct group names separated by ", ", or "" when the plan lists no exercises.
	 */
	public String getMuscleGroupsOfWorkout(long workout_id)
	{
		String[] coloumnnames = {"MuscleGroup.musclename"};
		String names = "";
		Cursor cursor = null;
		
		String where="Workoutdaten.workout_id="+workout_id
	+" AND Workoutdaten.exercise_id=Exercise.exercise_id AND Exercise.musclegroup_id=MuscleGroup.musclegroup_id ";
		
		try
		{	
			cursor = database.query(true, "Workoutdaten, Exercise, MuscleGroup", coloumnnames, where, null, null, null, null, null);

			if (cursor.getCount()==0)
			{
				Log.e("ttb", getClass() + ": keine Muskelgruppe gefunden!");
				names = "";
			}
			else
			{
				cursor.moveToFirst();
				names = "";
				for (int i = 0; i<cursor.getCount() ; i++)
				{
					names = names + cursor.getString(cursor.getColumnIndex("musclename"));
					if (i < cursor.getCount()-1)
					{
						names = names +", ";
					}
					cursor.moveToNext();
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen des Muskelgruppenname: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return names ;
	}
	
	/**
	 * Returns the plan of the first Workoutdaten row that uses this exercise. An exercise in
	 * several plans reports only one of them. 0 means it is in none, because the read from the
	 * empty cursor throws.
	 */
	public long getWorkoutIdOfExercise(long exercise_id)
	{
		String [] coloumnnames= {"workout_id", "exercise_id"} ;
		long workout_id = 0 ;
		Cursor cursor = null ;
		
		try
		{
			cursor = database.query("Workoutdaten", coloumnnames, "exercise_id="+exercise_id, null, null, null, null) ;
			cursor.moveToFirst();
			workout_id = cursor.getLong(cursor.getColumnIndex("workout_id"));
			Log.d("ttb", getClass()+"Die Übung mit der ID "+exercise_id+" wird im Workout mit der ID "+workout_id+" verwendet!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Die Übung mit der ID "+exercise_id+" wird in keinem Workout verwendet: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return workout_id ;
	}

	/**
	 * Creates a training with only start time and buddy, so endtime, kommentar and gewicht stay
	 * NULL until updateTrainingInfo. startetzeit must not be null, because getTime runs before the
	 * try block.
	 */
	public long insertTrainingInfo(Date startetzeit, int trainingspartner)
	{
		ContentValues cv = new ContentValues() ;
		
		cv.put("starttime",startetzeit.getTime());
		Log.d("ttb", getClass()+": Startzeit: "+sdf.format(startetzeit));
		
		cv.put("buddy", trainingspartner);
		
		
		try
		{
			Log.d("ttb", getClass()+": Datenbank: "+database);
			long training_id = database.insert("TrainingInfo", null, cv) ;
			Log.d("ttb", getClass()+": Datensatz in Tabelle TrainingInfo hinzugefügt!");
			return training_id ;
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Hinzufügen eines Datensatzes ohne Endzeit in Tabelle TrainingInfo " + ex.getMessage()) ;
		}
		return 0 ;
	}
	
	
	
	
	
	
	public long getExerciseCountInTraining(long training_id, long exercise_id) 
	{
		String [] coloumnnames= {"training_id", "exercise_id"} ;
		Cursor cursor = null ;
		long anzahl =0 ;
		
		try
		{
			// DISTINCT over training_id and exercise_id, limited to one training, yields one row
			// per different exercise. The returned value is that row count.
			cursor = database.query(true, "Sets", coloumnnames, "training_id="+training_id,null, null, null, null, null) ;
			Log.d("ttb", getClass()+"Abfrage getCountOfExervise durchgeführt! \nEs wurden in diesem Training "+cursor.getCount()+" Übungen durchgeführt!");
			
				// When the training has no sets, the cursor is empty and getString throws, so the
				// catch leaves anzahl at 0.
				cursor.moveToLast();
				 
				if (Long.valueOf(cursor.getString(1))!=exercise_id)
				{
					Log.d("ttb", getClass()+": Neue Übung!!!");
					anzahl = cursor.getCount() + 1 ;
				}
				else
				{
					anzahl=0;
				}
				anzahl = cursor.getCount();

		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler bei Durchführen der Abfrage getCountOfExercise: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
	    return anzahl ;
	}
	
	/**
	 * Counts trainings that start strictly after sinceMillis, or every training when it is 0.
	 */
	public int countTrainingsSince(long sinceMillis)
	{
		String [] coloumnnames= {"training_id", "starttime"} ;
		String where=null;
		if (sinceMillis!=0)
		{
			where = "starttime > "+sinceMillis;
		}
		else
		{
			where = null;
		}
		Cursor cursor = null ;
		int anzahl =0 ;
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, where,null, null, null, null) ;
			anzahl=cursor.getCount();
			
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
		
	    return anzahl ;
	}
	
	/**
	 * Sums endtime minus starttime in milliseconds over the selected trainings. Example: trainings
	 * of 3600000 and 5400000 ms give 9000000. The cutoff works as in countTrainingsSince.
	 */
	public long getTotalTrainingDuration(long sinceMillis)
	{
		long duration =0;
		Cursor cursor = null ;
		String [] coloumnnames= {"training_id", "starttime", "endtime"} ;
		String where=null;
		if (sinceMillis!=0)
		{
			where = "starttime > "+sinceMillis;
		}
		else
		{
			where = null;
		}
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, where,null, null, null, null) ;
			cursor.moveToFirst();
			for(int i=0; i<cursor.getCount(); i++)
            {
				long start = cursor.getLong(cursor.getColumnIndex("starttime"));
				long ende = cursor.getLong(cursor.getColumnIndex("endtime"));
								
					
				duration = duration + (ende-start);
				cursor.moveToNext() ;
            }
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{		
			cursor.close() ;
		}
	
		Log.d("ttb", getClass()+": Die Trainingsdaten wurden geladen!") ;
	    return duration;
	}


		
	
	/**
	 * Shows one set of this exercise from across all trainings, not necessarily the latest.
	 * DISTINCT rows are sorted by weight and then iterationcount, and the last one is taken. Sets
	 * (80, 8), (85, 5) and (85, 6) give 85 with 6. No sets means an empty cursor, which throws,
	 * and "" is returned.
	 */
	public String getLastTrainingInfo(long exerciseID, int mode)
	{
		String [] coloumnnames= {"weight", "iterationcount", "distance"} ;
		Cursor cursor = null ;
		String info = "";

		try
		{
			cursor = database.query(true, "Sets", coloumnnames, "Sets.exercise_id="+exerciseID, null, null, null, "weight, iterationcount", null) ;
			cursor.moveToLast();
			
			// The branches use the same mode layout as getSetsSummary but without the set number
			// or comment, and mode 2 has no leading space.
			switch (mode)
			{
			case 1:
				info = cursor.getString(cursor.getColumnIndex("weight"))+" "+einheiten_gewicht+" - "+cursor.getString(cursor.getColumnIndex("iterationcount"))+"x";
				break;
			case 2:
				info = cursor.getString(cursor.getColumnIndex("iterationcount"))+"x";
				break;
			case 3:
				info = cursor.getString(cursor.getColumnIndex("distance"))
				+ " "+context.getString(R.string.einheit_km)+" - "
				+ cursor.getString(cursor.getColumnIndex("iterationcount"))
				+ " "+context.getString(R.string.einheit_zeit);
				break;
			case 4:
				info = cursor.getString(cursor.getColumnIndex("iterationcount"))+" "+context.getString(R.string.einheit_zeit);
				break;
			case 5:
				info = cursor.getString(cursor.getColumnIndex("weight"))
				+" "+einheiten_gewicht
				+" - "+cursor.getString(cursor.getColumnIndex("iterationcount"))
				+" "+context.getString(R.string.einheit_zeit);
				break;
			default:
				info = cursor.getString(cursor.getColumnIndex("weight"))+" "+einheiten_gewicht+" - "+cursor.getString(cursor.getColumnIndex("iterationcount"))+"x";
				break;
			}
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim lesen aus der Datenbank TrainingInfo: " + ex.getMessage());
			info = "";
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
	    return info ;
	}
	
	
	/**
	 * Overwrites start, end, buddy, comment and body weight of one training. It returns the number
	 * of rows changed: 1 normally, or 0 when the id is missing or the update throws. Both dates
	 * must be non-null, because getTime runs outside the try block.
	 */
	public int updateTrainingInfo(long training_id, Date starttime, Date endtime, int buddy, String kommentar, float gewicht)
	{
		int updated = 0 ;
		ContentValues cv = new ContentValues() ;
		
		cv.put("starttime",starttime.getTime());
		
		cv.put("endtime", endtime.getTime());
		
		
		cv.put("buddy", buddy);
		
		cv.put("kommentar",kommentar);
		cv.put("gewicht", gewicht);
		
		try
		{
			updated = database.update("TrainingInfo", cv, "training_id="+training_id, null);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Updaten der Tabelle TrainingInfo: " + ex.getMessage()) ;
		}
		return updated ;
	}
	
	
	public void deleteSet(long set_id)
	{
		try
		{
			// Die folgenden Sätze dieser Übung im Training rücken eine Nummer auf
			database.execSQL("UPDATE Sets SET numberofset=numberofset-1 WHERE numberofset>(SELECT numberofset FROM Sets WHERE set_id=?)"
					+ " AND training_id=(SELECT training_id FROM Sets WHERE set_id=?) AND exercise_id=(SELECT exercise_id FROM Sets WHERE set_id=?)",
					new Object[] {set_id, set_id, set_id});
			// The delete runs after the renumbering because the subqueries read numberofset,
			// training_id and exercise_id from this row. Example: with sets 1 to 4 of an exercise,
			// deleting set 2 turns 3 and 4 into 2 and 3.
			database.delete("Sets", "set_id="+set_id, null);
			Log.d("ttb", getClass()+": Der Satz mit der ID="+set_id+" wurden aus der Datenbank entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen des Datensatzes: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Removes only the TrainingInfo row. Sets carrying this training_id stay in the table, unlike
	 * with deleteTraining.
	 */
	public void deleteTrainingInfo(long training_id)
	{
		try
		{
			database.delete("TrainingInfo", "training_id="+training_id, null);
			Log.d("ttb", getClass()+": Die Zeile mit der training_id "+training_id+"wurde aus der Tabelle TrainingInfo entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen einer Zeile aus der Tabelle TrainingInfo: " + ex.getMessage()) ;
		}
	}
	
	public void deleteSetsOfExercise(long exercise_id, long training_id)
	{
		try
		{
			// The ids are written as quoted text, and they still match because SQLite applies the
			// INTEGER affinity of these columns to the text values.
			database.delete("Sets", "exercise_id='"+exercise_id+"' AND training_id='"+training_id+"'", null);
			Log.d("ttb", getClass()+": Die Daten zum Training mit der ID="+training_id+" und Exercise_ID="+exercise_id+" wurden aus der Datenbank entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen des Datensatzes: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Removes the exercise and its sets from every training.
	 */
	public void deleteExercise(long exercise_id)
	{
		try
		{
			database.delete("Exercise", "exercise_id="+exercise_id, null);
			database.delete("Sets", "exercise_id="+exercise_id, null);
			Log.d("ttb", getClass()+": Die Daten zur Übung mit der ID="+exercise_id+" wurden aus der Datenbank entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen der Datensätze: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Dependent rows go first because the Workoutdaten and Sets deletes find their exercise ids
	 * through a subquery on Exercise. Once the Exercise rows are gone, those subqueries would
	 * return nothing. Each log line reports the row count returned by delete.
	 */
	public void deleteMuscleGroup(long muscleid)
	{
		try
		{
			Log.d("ttb", getClass()+": Es wurden "+database.delete("Workoutdaten", "exercise_id IN ( SELECT exercise_id FROM Exercise WHERE musclegroup_id="+muscleid+" )", null)+" Zeilen in der Tabelle Workoutdaten gelöscht!");
			Log.d("ttb", getClass()+": Es wurden "+database.delete("Sets", "exercise_id IN ( SELECT exercise_id FROM Exercise WHERE musclegroup_id="+muscleid+" )", null)+" Zeilen in der Tabelle Sets gelöscht!");
			Log.d("ttb", getClass()+": Es wurden "+database.delete("Exercise", "musclegroup_id="+muscleid, null)+" Zeilen in der Tabelle Exercise gelöscht!");
			Log.d("ttb", getClass()+": Es wurden "+database.delete("MuscleGroup", "musclegroup_id="+muscleid, null)+" Zeilen in der Tabelle Musclegroup gelöscht!");
			Log.d("ttb", getClass()+": Die Muskelgruppe mit der ID="+muscleid+" wurden aus der Datenbank entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen der Muskelgruppe: " + ex.getMessage()) ;
		}
	}
	
	
	/**
	 * Removes the training row and all of its sets.
	 */
	public void deleteTraining(long training_id)
	{
		try
		{
			database.delete("TrainingInfo", "training_id="+training_id, null);
			database.delete("Sets", "training_id="+training_id, null);
			Log.d("ttb", getClass()+": Die Daten zum Training mit der ID="+training_id+" wurden aus der Datenbank entfernt!");
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler beim Löschen der Datensätze: " + ex.getMessage()) ;
		}
	}
	
	/**
	 * Returns true when at least one set exists for the training, and false when none exist or the
	 * query fails.
	 */
	public Boolean hasExercisesInTraining(long training_id)
	{
		String [] coloumnnames= {"training_id", "exercise_id"} ;
		Boolean durchgefuehrt = false ;
		Cursor cursor = null ;
		
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id, null, null, null, null) ;
			if (cursor.getCount()>=1)
			{
				Log.d("ttb", getClass()+": Es wurde zumindest eine Übung durchgeführt!");
				durchgefuehrt = true ;
			}
			else
			{
				durchgefuehrt = false ;
			}
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass()+": Fehler Abfrage ob zumindest eine Übung im Training durchgeführt wurde: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		return durchgefuehrt ;
	}
	
	/**
	 * Returns the comment of the first matching set. It is null when no set matches, and can also
	 * be null when the set has no comment.
	 */
	public String getCommentOfSet(long training_id, long exercise_id, long numberofset)
	{
		String [] coloumnnames= {"kommentar"} ;
		Cursor cursor = null ;
		String kommentar = null;
		
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id+" AND exercise_id="+exercise_id+" AND numberofset="+numberofset, null, null, null, null) ;
			cursor.moveToFirst();
			
			kommentar = cursor.getString(0);
			Log.d("ttb", getClass()+": Info aus Datenbank: Kommentar:"+kommentar);
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getKommentarOfSet: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		return kommentar;
	}
	
	/**
	 * Returns the name of the exercise's group, or "" when the exercise or its group has no row,
	 * because the read from the empty cursor throws.
	 */
	public String getMuscleGroupOfExercise(long exercise_id)
	{
		String[] coloumnnames = {"MuscleGroup.musclename"};
		String names = "";
		Cursor cursor = null;
		
		
		try
		{	
			cursor = database.query(true, "Exercise, MuscleGroup", coloumnnames, "Exercise.exercise_id="+exercise_id
					+" AND Exercise.musclegroup_id = MuscleGroup.musclegroup_id", null, null, null, null, null);

			cursor.moveToFirst();
			names=cursor.getString(0);
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler in Methode getMuscleGroupOfExercise: " + ex.getMessage()) ;
		}
		
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return names ;
		

		
	}
	
	
	/**
	 * Returns the body weight stored with one training, or 0 when the training has no row.
	 */
	public float getTrainingKoerpergewicht(long training_id)
	{
		String [] coloumnnames= {"gewicht"} ;
		Cursor cursor = null ;
		float koerpergewicht =0;
		
		try
		{

			cursor = database.query("TrainingInfo", coloumnnames, "training_id="+training_id,null, null, null, null) ;
			cursor.moveToFirst();
			koerpergewicht = cursor.getFloat(0);
			Log.d("ttb", getClass()+": Info aus Datenbank: Körpergewicht:"+koerpergewicht);
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getTrainingKoerpergewicht: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return koerpergewicht;
	}
	
	/**
	 * Returns the training's comment, or null when the training has no row.
	 */
	public String getTrainingComment(long training_id)
	{
		String [] coloumnnames= {"kommentar"} ;
		Cursor cursor = null ;
		String kommentar = null;
		
		try
		{

			cursor = database.query("TrainingInfo", coloumnnames, "training_id="+training_id,null, null, null, null) ;
			cursor.moveToFirst();
			
			kommentar = cursor.getString(0);
			Log.d("ttb", getClass()+": Info aus Datenbank: Kommentar:"+kommentar);
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getTrainingKommentar: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return kommentar;
	}
	
	/**
	 * Returns the stored buddy value, or 0 when the training has no row.
	 */
	public int getBuddy(long training_id)
	{
		String [] coloumnnames= {"buddy"} ;
		Cursor cursor = null ;
		int buddy = 0;
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, "training_id="+training_id,null, null, null, null) ;
			cursor.moveToFirst();
			buddy = cursor.getInt(0);
			Log.d("ttb", getClass()+": Info aus Datenbank: Buddy:"+buddy);
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getBuddy: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return buddy;
	}
	
	
	/**
	 * Wraps the stored endtime milliseconds in a Date. It returns null when the training has no
	 * row or the read fails.
	 */
	public Date getEndDate(long training_id) 
	{
		long endzeit = 0 ;
		String [] coloumnnames= {"endtime"} ;
		Cursor cursor = null ;
		Date endzeit_date = null;
		
		try
		{

			cursor = database.query("TrainingInfo", coloumnnames, "training_id="+training_id,null, null, null, null) ;
			cursor.moveToFirst();
			endzeit = cursor.getLong(0);
			endzeit_date = new Date(endzeit);
			
			Log.d("ttb", getClass()+": Info aus Datenbank: Enddatum:"+sdf.format(endzeit_date));
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getEndDate: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return endzeit_date;
	}
	
	
	
	/**
	 * Wraps the stored starttime milliseconds in a Date. It returns null when the training has no
	 * row or the read fails.
	 */
	public Date getStartDate(long training_id) 
	{
		long startzeit = 0 ;
		String [] coloumnnames= {"starttime"} ;
		Cursor cursor = null ;
		Date startzeit_date = null;
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, "training_id="+training_id,null, null, null, null) ;
			cursor.moveToFirst();
			startzeit = cursor.getLong(0);
			startzeit_date = new Date(startzeit);
			
			Log.d("ttb", getClass()+": Info aus Datenbank: Datum:"+sdf.format(startzeit_date));
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getStartDate: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return startzeit_date;
	}
	
	/**
	 * Formats the start with sdf_ausgabe as day, month and year. It returns "" when the training
	 * has no row.
	 */
	public String getDateOfTraining(long training_id) 
	{
		long datum = 0 ;
		String [] coloumnnames= {"starttime"} ;
		Cursor cursor = null ;
		String datum_neu = "";
		
		try
		{
			cursor = database.query("TrainingInfo", coloumnnames, "training_id="+training_id,null, null, null, null) ;
			cursor.moveToFirst();
			datum = cursor.getLong(0);
			Date bd = new Date(datum);
			datum_neu = sdf_ausgabe.format(bd);
			Log.d("ttb", getClass()+": Info aus Datenbank: Datum:"+datum_neu);
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getDateFromTrainingID: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return datum_neu;
	}
	
	/**
	 * Returns {weight, iterationcount} of one set, with the count as a float. The array starts as
	 * zeros and stays {0, 0} when no set matches.
	 */
	public float[] getWeightAndIterations(long training_id, long exercise_id, long numberofset)
	{
		String [] coloumnnames= {"weight", "iterationcount"} ;
		Cursor cursor = null ;
		float [] gewichtUndAnzahl = new float [2]; 
		
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id+" AND exercise_id="+exercise_id+" AND numberofset="+numberofset, null, null, null, null) ;
			cursor.moveToFirst();
			
			gewichtUndAnzahl[0] = cursor.getFloat(0);
			gewichtUndAnzahl[1] = cursor.getFloat(1);
			
			Log.d("ttb", getClass()+": Info aus Datenbank: Gewicht:"+gewichtUndAnzahl[0]+" Anzahl:"+gewichtUndAnzahl[1]);
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getWeihtAndIterationcountOfSet: " + ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close() ;
		}
		
		return gewichtUndAnzahl;
	}
	
	/**
	 * Reads the weight of the first matching set, or 0 when none matches.
	 */
	public float getWeightOfSet(long training_id, long exercise_id, long numberofset)
	{
		
		String [] coloumnnames= {"weight"} ;
		Cursor cursor = null ;
		float gewicht = 0;
			
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id+" AND exercise_id="+exercise_id+" AND numberofset="+numberofset, null, null, null, null) ;
			cursor.moveToFirst();
				
			gewicht = cursor.getFloat(cursor.getColumnIndex("weight"));	
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getWeightOfSet: "+ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		
		return gewicht;
	}
	
	/**
	 * Reads the distance of the first matching set, or 0 when none matches.
	 */
	public float getDistanceOfSet(long training_id, long exercise_id, long numberofset)
	{
		
		String [] coloumnnames= {"distance"} ;
		Cursor cursor = null ;
		float distance = 0;
			
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id+" AND exercise_id="+exercise_id+" AND numberofset="+numberofset, null, null, null, null) ;
			cursor.moveToFirst();
				
			distance = cursor.getFloat(cursor.getColumnIndex("distance"));	
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getDistanceOfSet: "+ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		
		return distance;
	}
	
	/**
	 * Reads the iteration count of the first matching set, or 0 when none matches.
	 */
	public int getIterationCountOfSet(long training_id, long exercise_id, long numberofset)
	{
		
		String [] coloumnnames= {"iterationcount"} ;
		Cursor cursor = null ;
		int anzahl = 0;
			
		try
		{
			cursor = database.query("Sets", coloumnnames, "training_id="+training_id+" AND exercise_id="+exercise_id+" AND numberofset="+numberofset, null, null, null, null) ;
			cursor.moveToFirst();
				
			anzahl = cursor.getInt(cursor.getColumnIndex("iterationcount"));	
		}
		catch(Exception ex)
		{
			 Log.e("ttb", getClass()+": Fehler in Methode getIterationcountOfSet: "+ex.getMessage()) ;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		
		return anzahl;
	}
	
	/**
	 * Both values are bound as parameters, with the group id turned into text. SQLite's column
	 * affinity lets that text still compare equal to the INTEGER column. 0 means no exercise with
	 * this name exists in the group.
	 */
	public long getExerciseId(String exercisename, long musclegroup_id) 
	{
		String [] coloumnnames= {"exercise_id"} ;
		
		 
		String where = "exercisename=? AND musclegroup_id=?" ;
		
		Cursor cursor = null ;
		long exercise_id=0;
		
       
		
		try
		{
			cursor = database.query("Exercise", coloumnnames, where, new String[] {exercisename, String.valueOf(musclegroup_id)}, null, null, null) ;

			if (cursor.getCount()==0)
				{
				Log.e("ttb", getClass() + ": keine ID gefunden!");
				exercise_id=0;
				}
			else
				{
				cursor.moveToFirst();
				exercise_id = cursor.getLong(0) ;
				}
				
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen der ExerciseID: " + ex.getMessage()) ;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		return exercise_id;
	}
	
	/**
	 * Returns the exercise's name, or null when the id has no row or the query fails.
	 */
	public String getExerciseName(long exerciseid) 
	{
		String [] coloumnnames= {"exercisename"} ;
		String where = "exercise_id="+exerciseid;
		Cursor cursor = null ;
		String name=null;
		
		try
		{
			cursor = database.query("Exercise", coloumnnames, where, null, null, null, null) ;
			if (cursor.getCount()==0)
				{
				Log.e("ttb", getClass() + ": keinen Übungsnamen gefunden!");
				}
			else
				{
				cursor.moveToFirst();
				name = cursor.getString(cursor.getColumnIndex("exercisename")) ;
				}
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler beim Auslesen des Exercisenamen: " + ex.getMessage()) ;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		
		return name;
	}
	
	/**
	 * Counts the sets of one exercise within one training. Three stored sets give 3, and 0 comes
	 * back when there are none or the query fails.
	 */
	public long getNumberOfSets(long trainings_id, long exercise_id) 
	{
	
		String [] coloumnnames= {"set_id", "training_id", "exercise_id", "numberofset", "numberofexercise"} ;
		String where = "training_id=" + trainings_id + " AND exercise_id=" + exercise_id ;
		Cursor cursor = null ;
		long anzahl=0;
		
		
		try
		{
			cursor = database.query("Sets", coloumnnames, where, null, null, null, null) ;
			Log.d("ttb", getClass()+"Abfrage getNumberOfSet durchgeführt! \nEs wurden bereits "+cursor.getCount()+" Sätze durchgeführt!");
			anzahl = cursor.getCount();
		}
		catch(Exception ex)
		{
			Log.e("ttb", getClass() + ": Fehler bei Durchführen der Abfrage getNumberOfSet: " + ex.getMessage()) ;
			anzahl=0 ;
		}
		
		if (cursor!=null)
		{
			cursor.close();
		}
		return anzahl;
	}
	
	
}

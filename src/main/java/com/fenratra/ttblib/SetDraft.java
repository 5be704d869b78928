package com.fenratra.ttblib;

// Repräsentiert ein Satz innerhalb des Trainings
public class SetDraft {
	// Eindeutige ID für eindeutige Identifizierung eines Set Objekts
	private long id;
	private String name;

	private float intensity;
	// Wert für wiederholgungen pro Satz
	private long reps;
	// Dauer einer Pause im Anschluss der Einheit
	private long breakSeconds;
	// Gewicht für den Satz
	private float weight;
	// Entweder die Wiederholungen oder die Zeit, die ein Satz dauert
	private long restSeconds;
	// Anzahl der Sätze
	private long setCount;

	// Zugehörige Übung
	private Exercise planEntry;

	/**
	 * Only the id is set; planEntry stays null until setPlanEntry, and getPlanEntryId throws
	 * NullPointerException before that.
	 */
	public SetDraft(long i) {
		id = i;
	}

	public String getName() {
		return name;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public void setBreakSeconds(long pause) {
		this.breakSeconds = pause;
	}

	public void setPlanEntry(Exercise planEntry) {
		this.planEntry = planEntry;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBreakSeconds() {
		return this.breakSeconds;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * The value passed in is stored as restSeconds.
	 */
	public void setRestSeconds(long guardDuration) {
		this.restSeconds = guardDuration;
	}

	public long getId() {
		return this.id;
	}

	public void setReps(long reps) {
		this.reps = reps;
	}

	public long getRestSeconds() {
		return this.restSeconds;
	}

	public void setSetCount(long sets) {
		this.setCount = sets;
	}

	public long getReps() {
		return this.reps;
	}

	public long getSetCount() {
		return this.setCount;
	}

	public float getWeight() {
		return this.weight;
	}

	public Exercise getPlanEntry() {
		return this.planEntry;
	}

	/**
	 * Returns the Exercise's own table id, not its getExerciseId.
	 */
	public long getPlanEntryId() {
		return this.planEntry.getId();
	}

	public float getIntensity() {
		return this.intensity;
	}

}

package com.fenratra.ttblib;

// Repräsentiert ein Satz innerhalb des Trainings
public class SetDraft {
	// ID des Trainings, zu dem der Satz gehört
	private long trainingId;
	private String comment;

	private float distance;
	// Wert für wiederholgungen pro Satz
	private long iterations;
	// ID des Satzes in der Tabelle Sets
	private long setId;
	// Gewicht für den Satz
	private float weight;
	// Nummer der Übung innerhalb des Trainings
	private long exerciseNumber;
	// Nummer des Satzes innerhalb der Übung
	private long setNumber;

	// Zugehörige Übung
	private Exercise exercise;

	/**
	 * Only the training id is set; exercise stays null until setExercise, and getExerciseId throws
	 * NullPointerException before that.
	 */
	public SetDraft(long trainingId) {
		this.trainingId = trainingId;
	}

	public String getComment() {
		return comment;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setSetId(long setId) {
		this.setId = setId;
	}

	public void setExercise(Exercise exercise) {
		this.exercise = exercise;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getSetId() {
		return this.setId;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * The value passed in is stored as exerciseNumber.
	 */
	public void setExerciseNumber(long exerciseNumber) {
		this.exerciseNumber = exerciseNumber;
	}

	public long getTrainingId() {
		return this.trainingId;
	}

	public void setIterations(long iterations) {
		this.iterations = iterations;
	}

	public long getExerciseNumber() {
		return this.exerciseNumber;
	}

	public void setSetNumber(long setNumber) {
		this.setNumber = setNumber;
	}

	public long getIterations() {
		return this.iterations;
	}

	public long getSetNumber() {
		return this.setNumber;
	}

	public float getWeight() {
		return this.weight;
	}

	public Exercise getExercise() {
		return this.exercise;
	}

	/**
	 * Returns the Exercise's own table id, not its getMuscleGroupId.
	 */
	public long getExerciseId() {
		return this.exercise.getId();
	}

	public float getDistance() {
		return this.distance;
	}

}

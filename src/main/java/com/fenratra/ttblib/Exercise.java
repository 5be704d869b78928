package com.fenratra.ttblib;

// Repräsentiert eine Übung im Trainingsplan
public class Exercise {
	// ID des Tabelleneintrags
	private long id = 0;
	// Name der Übung
	private String name;
	// Repräsentiert eine Muskelgruppe
	private MuscleGroup exercise;
	// Anzahl der zuleistenden Sätze
	private int sets;
	
	public Exercise(){
		
	}
	
	public Exercise(String exerciseName, MuscleGroup exerciseType, int sets) {
		this.name = exerciseName;
		this.exercise = exerciseType;
		this.sets = sets;
	}

	public String getName() {
		return name;
	}
	
	public void setSets(int sets){
		this.sets = sets;
	}

	public void setId(long exerciseId) {
		this.id = exerciseId;
	}
	
	public void setExercise(MuscleGroup uebung){
		this.exercise = uebung;
	}
	
	/**
	 * null is ignored and keeps the previous name.
	 */
	public void setName(String name) {
		if (name != null){
			this.name = name;
		}
	}

	/**
	 * Returns the muscle group's id, not this.id. Throws NullPointerException while no MuscleGroup
	 * is set, as after the no-argument constructor.
	 */
	public long getExerciseId() {
		// return ID of uebung
		return this.exercise.getId();
	}

	public int getSets() {
		return this.sets;
	}
	
	public long getId() {
		
		return this.id;
	}
	
}

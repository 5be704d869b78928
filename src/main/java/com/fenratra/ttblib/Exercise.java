package com.fenratra.ttblib;

// Repräsentiert eine Übung im Trainingsplan
public class Exercise {
	// ID des Tabelleneintrags
	private long id = 0;
	// Name der Übung
	private String name;
	// Repräsentiert eine Muskelgruppe
	private MuscleGroup muscleGroup;
	// Übungsmodus (1 bis 5), bestimmt die Eingabefelder eines Satzes
	private int mode;
	
	public Exercise(){
		
	}
	
	public Exercise(String exerciseName, MuscleGroup muscleGroup, int mode) {
		this.name = exerciseName;
		this.muscleGroup = muscleGroup;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}

	public void setId(long exerciseId) {
		this.id = exerciseId;
	}
	
	public void setMuscleGroup(MuscleGroup muscleGroup){
		this.muscleGroup = muscleGroup;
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
	public long getMuscleGroupId() {
		// return ID of muscle group
		return this.muscleGroup.getId();
	}

	public int getMode() {
		return this.mode;
	}

	
	public long getId() {
		
		return this.id;
	}
	
}

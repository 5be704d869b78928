package com.fenratra.ttblib;

// Klasse, die eine Muskelgruppe repräsentieren soll
public class MuscleGroup {

	// ID des Tabelleneintrags
	private long id;
	// Bezeichnung der Muskelgruppe
	private String name;

	// Standard Konstruktor
	public MuscleGroup() {
		
	}

	/**
	 * Only the id is set; the name stays null until setName.
	 */
	public MuscleGroup(long id) {
		this.id = id;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String bezeichnung) {
		this.name = bezeichnung;
	}

	public String getName() {
		return this.name;
	}

} // Ende Klasse Muskelgruppe

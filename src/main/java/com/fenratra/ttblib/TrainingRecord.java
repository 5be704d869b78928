package com.fenratra.ttblib;

import android.util.Log;

import java.util.Date;

/**
 * One training session; completed is stored as 0 or 1.
 */
public class TrainingRecord {
	// Datum und Startzeit der Trainingseinheit
	private Date start;
	// Datum und Endzeit der Trainingseinheit
	private Date end;
	// Wert, der darstellt, ob das Training komplett absolviert wurde oder
	// nicht
	private int completed;
	// Optionale Notiz, die zu der Trainingseinheit gespeichert werden kann
	private String note;
	// Wert der die Punktzahl der durchgeführten Trainingseinheit beinhaltet
	private float score;

	// Repräsentiert die ID einer Trainingseinheit
	private long id;

	public TrainingRecord(long id) {
		this.id = id;
	}

	/**
	 * id stays 0 with this constructor until setId.
	 */
	public TrainingRecord(Date start, Date end, Boolean completed) {
		this.start = start;
		this.end = end;
		this.completed = this.booleanToInt(completed);
	}

	/**
	 * Unboxing makes a null argument throw NullPointerException; true gives 1, false gives 0.
	 */
	private int booleanToInt(Boolean completed) {
		if (!completed) {
			return (0);
		} else
			return 1;
	}

	public Date getStart() {
		return start;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCompleted(Boolean completed) {
		this.completed = this.booleanToInt(completed);
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setStart(Date currentTime) {
		this.start = currentTime;
		Log.d("ttb", this.getClass() + ": Startzeit wurde neu gesetzt!");
	}

	public Date getEnd() {
		return this.end;
	}

	public void setEnd(Date end) {
		this.end = end;
		Log.d("ttb", this.getClass() + ": Endzeit wurde neu gesetzt!");
	}

	public int getCompleted() {
		return completed;
	}

	public long getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public float getScore() {
		return score;
	}

}

package com.fenratra.ttblib;

import android.util.Log;

import java.util.Date;

/**
 * One training session; the buddy flag is stored as 0 or 1.
 */
public class TrainingRecord {
	// Datum und Startzeit der Trainingseinheit
	private Date startDate;
	// Datum und Endzeit der Trainingseinheit
	private Date endDate;
	// Wert, der darstellt, ob mit einem Trainingspartner trainiert wurde oder
	// nicht
	private int buddy;
	// Optionale Notiz, die zu der Trainingseinheit gespeichert werden kann
	private String comment;
	// Körpergewicht, das zu der Trainingseinheit gespeichert wird
	private float bodyWeight;

	// Repräsentiert die ID einer Trainingseinheit
	private long trainingId;

	public TrainingRecord(long id) {
		this.trainingId = id;
	}

	/**
	 * trainingId stays 0 with this constructor until setTrainingId.
	 */
	public TrainingRecord(Date start, Date end, Boolean buddy) {
		this.startDate = start;
		this.endDate = end;
		this.buddy = this.booleanToInt(buddy);
	}

	/**
	 * Unboxing makes a null argument throw NullPointerException; true gives 1, false gives 0.
	 */
	private int booleanToInt(Boolean value) {
		if (!value) {
			return (0);
		} else
			return 1;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setBodyWeight(float bodyWeight) {
		this.bodyWeight = bodyWeight;
	}

	public void setTrainingId(long id) {
		this.trainingId = id;
	}

	public void setBuddy(Boolean buddy) {
		this.buddy = this.booleanToInt(buddy);
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setStartDate(Date start) {
		this.startDate = start;
		Log.d("ttb", this.getClass() + ": Startzeit wurde neu gesetzt!");
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date end) {
		this.endDate = end;
		Log.d("ttb", this.getClass() + ": Endzeit wurde neu gesetzt!");
	}

	public int getBuddy() {
		return buddy;
	}

	public long getTrainingId() {
		return trainingId;
	}

	public String getComment() {
		return comment;
	}

	public float getBodyWeight() {
		return bodyWeight;
	}

}

/*
 * Holds one train's number, name and departure and arrival times as strings, plus its list of
 * TrainAvailability entries. getAvailability returns the stored list itself, so changes to that
 * list change this schedule. The list is null until setAvailability runs.
 */
package siar.powerhouse.mas.model;

import java.util.ArrayList;

public class TrainSchedule {

	private String number;
	private String name;
	private String ETD;
	private String ETA;
	private ArrayList<TrainAvailability> availability;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getETD() {
		return ETD;
	}

	public void setETD(String ETD) {
		this.ETD = ETD;
	}

	public String getETA() {
		return ETA;
	}

	public void setETA(String ETA) {
		this.ETA = ETA;
	}

	public ArrayList<TrainAvailability> getAvailability() {
		return availability;
	}

	public void setAvailability(ArrayList<TrainAvailability> availability) {
		this.availability = availability;
	}
}

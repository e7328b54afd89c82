/*
 * Holds one passenger's type, title, names, gender and date of birth, all as strings set and read
 * through accessors. The class imposes no format or allowed values, so whoever fills it decides,
 * for example, how the date of birth is written. Each field is null until it is set.
 */
package siar.powerhouse.mas.model;

public class Passenger {

	private String paxType;
	private String title;
	private String firstName;
	private String lastName;
	private String gender;
	private String dateOfBirth;

	public String getPaxType() {
		return paxType;
	}

	public void setPaxType(String paxType) {
		this.paxType = paxType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
}

/*
 * Holds the booking's contact person as plain strings. CitilinkContactInfoFragment creates a new
 * one on Next and reads it back to refill its form, storing the title as "Mr", "Mrs" or "Ms" and
 * the country as one of its spinner codes. Nothing is checked here, and each field stays null
 * until its setter runs.
 */
package siar.powerhouse.mas.model;

public class Contact {

	private String title;
	private String firstName;
	private String lastName;
	private String address;
	private String city;
	private String country;
	private String phone;
	private String email;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

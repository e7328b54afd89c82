/*
 * Holds a set of string fields and one Boolean flag for a person record. Each field has a plain
 * getter and setter pair, with no validation, conversion or cross-field checks. There is no
 * explicit constructor, so a new instance starts with every field null, IsAdditional included.
 * Callers fill it field by field through the setters.
 */
package siar.powerhouse.mas.model;

public class Biodata {
	
	String NIK;
	String KEPESERTAAN_AWAL;
	
	String NationalityCountryCode;
	String DocumentType;
	String LastName;
	String FirstName;
	String PassportNumber;
	String IssuingCountryCode;
	/**
	 * Stored as an unparsed string, as are ExpirationDate and Issuer_date, so whatever date format
	 * the caller supplies is kept exactly as given.
	 */
	String TanggalLahir;
	String Sex;
	String ExpirationDate;
	String PersonalNumber;
	String Agent_id;
	String Package_code;
	String Group_number;
	String Title;
	String Birth_place;
	String Address;
	String Issuer_date;
	
	/**
	 * This is a boxed Boolean rather than a boolean, so it stays null until it is set. Unboxing it
	 * into a primitive condition while it is null throws NullPointerException.
	 */
	Boolean IsAdditional;
	
	/**
	 * Returns null, not false, when setIsAdditional has never been called.
	 */
	public Boolean getIsAdditional() {
		return IsAdditional;
	}
	public void setIsAdditional(Boolean isAdditional) {
		IsAdditional = isAdditional;
	}
	public String getNomorJHT() {
		return NomorJHT;
	}
	public void setNomorJHT(String nomorJHT) {
		NomorJHT = nomorJHT;
	}
	/**
	 * Declared after its accessors. Java resolves fields regardless of where they appear, so the
	 * getter and setter above still refer to this field.
	 */
	String NomorJHT;
	public String getNIK() {
		return NIK;
	}
	public void setNIK(String nIK) {
		NIK = nIK;
	}
	public String getKEPESERTAAN_AWAL() {
		return KEPESERTAAN_AWAL;
	}
	public void setKEPESERTAAN_AWAL(String kEPESERTAAN_AWAL) {
		KEPESERTAAN_AWAL = kEPESERTAAN_AWAL;
	}
	
	public String getTEMPAT() {
		return TEMPAT;
	}
	public void setTEMPAT(String tEMPAT) {
		TEMPAT = tEMPAT;
	}
	/**
	 * Kept separate from Birth_place. Neither field is copied into the other, so setting one
	 * leaves the other unchanged.
	 */
	String TEMPAT;
	
	public String getNationalityCountryCode() {
		return NationalityCountryCode;
	}
	public void setNationalityCountryCode(String nationalityCountryCode) {
		NationalityCountryCode = nationalityCountryCode;
	}
	public String getDocumentType() {
		return DocumentType;
	}
	public void setDocumentType(String documentType) {
		DocumentType = documentType;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getPassportNumber() {
		return PassportNumber;
	}
	public void setPassportNumber(String passportNumber) {
		PassportNumber = passportNumber;
	}
	public String getIssuingCountryCode() {
		return IssuingCountryCode;
	}
	/**
	 * The parameter name differs from the field name, but the value is stored in
	 * IssuingCountryCode, not NationalityCountryCode.
	 */
	public void setIssuingCountryCode(String countryCode) {
		IssuingCountryCode = countryCode;
	}
	public String getTanggalLahir() {
		return TanggalLahir;
	}
	public void setTanggalLahir(String tanggalLahir) {
		TanggalLahir = tanggalLahir;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getExpirationDate() {
		return ExpirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}
	public String getPersonalNumber() {
		return PersonalNumber;
	}
	public void setPersonalNumber(String personalNumber) {
		PersonalNumber = personalNumber;
	}
	public String getAgent_id() {
		return Agent_id;
	}
	public void setAgent_id(String agent_id) {
		Agent_id = agent_id;
	}
	public String getPackage_code() {
		return Package_code;
	}
	public void setPackage_code(String package_code) {
		Package_code = package_code;
	}
	public String getGroup_number() {
		return Group_number;
	}
	public void setGroup_number(String group_number) {
		Group_number = group_number;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getBirth_place() {
		return Birth_place;
	}
	public void setBirth_place(String birth_place) {
		Birth_place = birth_place;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getIssuer_date() {
		return Issuer_date;
	}
	public void setIssuer_date(String issuer_date) {
		Issuer_date = issuer_date;
	}
}

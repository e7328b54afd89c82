/*
 * Stores seven int prices, each paired with a String product code through a shared suffix, for
 * example HargaMobilPenuh with PCode_MobilPenuh, plus an int id. No constructor is declared, so a
 * new object holds 0 for every price and null for every code until the setters run. Nothing keeps
 * a price and its code in step: setting one leaves the other as it was. The getters and setters
 * are not in field order, so look members up by name.
 */
package siar.powerhouse.mas.model;

public class Nitrogen {

/**
 * Fields use default access, so classes in this package can read and change them directly.
 */
int id; 
/**
 * Prices are plain ints with no range check; a 0 price cannot be told apart from a price that was
 * never set.
 */
int HargaMobilPenuh;
int HargaMobilTambah;
int HargaMotorPenuh;
int HargaMotorTambah;
int HargaTrxFree;
int HargaTambalBanMobil;
int HargaTambalBanMotor;
/**
 * Each PCode_ field is the code that goes with the Harga field of the same suffix; a null code
 * here means its setter has not been called.
 */
String PCode_MobilPenuh; 
String PCode_MobilTambah; 
String PCode_MotorPenuh; 
String PCode_MotorTambah; 
String PCode_TrxFree;
String PCode_TambalBanMobil; 
String PCode_TambalBanMotor; 

public int getHargaTrxFree() {
	return HargaTrxFree;
}

public void setHargaTrxFree(int hargaTrxFree) {
	HargaTrxFree = hargaTrxFree;
}

public int getHargaTambalBanMobil() {
	return HargaTambalBanMobil;
}

public void setHargaTambalBanMobil(int hargaTambalBanMobil) {
	HargaTambalBanMobil = hargaTambalBanMobil;
}

public int getHargaTambalBanMotor() {
	return HargaTambalBanMotor;
}

public void setHargaTambalBanMotor(int hargaTambalBanMotor) {
	HargaTambalBanMotor = hargaTambalBanMotor;
}

public String getPCode_TambalBanMobil() {
	return PCode_TambalBanMobil;
}

public void setPCode_TambalBanMobil(String pCode_TambalBanMobil) {
	PCode_TambalBanMobil = pCode_TambalBanMobil;
}

public String getPCode_TambalBanMotor() {
	return PCode_TambalBanMotor;
}

public void setPCode_TambalBanMotor(String pCode_TambalBanMotor) {
	PCode_TambalBanMotor = pCode_TambalBanMotor;
}

public String getPCode_TrxFree() {
	return PCode_TrxFree;
}

public void setPCode_TrxFree(String pCode_TrxFree) {
	PCode_TrxFree = pCode_TrxFree;
}

public String getPCode_MobilTambah() {
	return PCode_MobilTambah;
}

public void setPCode_MobilTambah(String pCode_MobilTambah) {
	PCode_MobilTambah = pCode_MobilTambah;
}

public String getPCode_MobilPenuh() {
	return PCode_MobilPenuh;
}

public void setPCode_MobilPenuh(String pCode_MobilPenuh) {
	PCode_MobilPenuh = pCode_MobilPenuh;
} 

public String getPCode_MotorTambah() {
	return PCode_MotorTambah;
}

public void setPCode_MotorTambah(String pCode_MotorTambah) {
	PCode_MotorTambah = pCode_MotorTambah;
}

public String getPCode_MotorPenuh() {
	return PCode_MotorPenuh;
}

public void setPCode_MotorPenuh(String pCode_MotorPenuh) {
	PCode_MotorPenuh = pCode_MotorPenuh;
}

public int getId() {
	return id;
}

public void setId(int id) {
	this.id = id;
}

public int getHargaMobilTambah() {
	return HargaMobilTambah;
}

public void setHargaMobilTambah(int hargaMobilTambah) {
	HargaMobilTambah = hargaMobilTambah;
}

public int getHargaMobilPenuh() {
	return HargaMobilPenuh;
}

public void setHargaMobilPenuh(int hargaMobilPenuh) {
	HargaMobilPenuh = hargaMobilPenuh;
}

public int getHargaMotorTambah() {
	return HargaMotorTambah;
}

public void setHargaMotorTambah(int hargaMotorTambah) {
	HargaMotorTambah = hargaMotorTambah;
}

public int getHargaMotorPenuh() {
	return HargaMotorPenuh;
}

public void setHargaMotorPenuh(int hargaMotorPenuh) {
	HargaMotorPenuh = hargaMotorPenuh;
} 

}

/*
 * Mutable holder for one search: departure and arrival airport code, name and city, two date
 * strings, two index ints, passenger counts and a round-trip value. No constructor is declared, so
 * strings start null and ints start 0. Nothing checks that departure differs from arrival or that
 * the return date comes after departure.
 */
package siar.powerhouse.mas.model;

public class PlaneSearch {

	String KodeAirPortDari; 
	String NamaAirPortDari;
	String KotaDari;
	String KodeAirPortKe;
	String NamaAirPortKe;
	String KotaKe;
	/**
	 * Both dates are plain strings with no format or order check.
	 */
	String Berangkat;
	String Kembali;
	/**
	 * Index fields default to 0, which cannot be told apart from an explicitly chosen first entry.
	 */
	int IndexPlaneDari; 
	int IndexPlaneKe;
	/**
	 * Passenger counts accept any int, including zero and negatives, and no rule links the two
	 * counts.
	 */
	int JmlDewasa;
	int JmlBayi;
	/**
	 * An int rather than a boolean, so any value can be stored; what each value means is up to the
	 * callers.
	 */
	int Roundtrip;
	
	public int getRoundtrip() {
		return Roundtrip;
	}

	public void setRoundtrip(int roundtrip) {
		Roundtrip = roundtrip;
	}

	public int getJmlDewasa() {
		return JmlDewasa;
	}

	public void setJmlDewasa(int jmlDewasa) {
		JmlDewasa = jmlDewasa;
	}

	public int getJmlBayi() {
		return JmlBayi;
	}

	public void setJmlBayi(int jmlBayi) {
		JmlBayi = jmlBayi;
	}

	public int getIndexPlaneDari() {
		return IndexPlaneDari;
	}

	public void setIndexPlaneDari(int indexPlaneDari) {
		IndexPlaneDari = indexPlaneDari;
	}

	public int getIndexPlaneKe() {
		return IndexPlaneKe;
	}

	public void setIndexPlaneKe(int indexPlaneKe) {
		IndexPlaneKe = indexPlaneKe;
	}

	public String getKodeAirPortDari() {
		return KodeAirPortDari;
	}

	public void setKodeAirPortDari(String kodeAirPortDari) {
		KodeAirPortDari = kodeAirPortDari;
	}

	public String getNamaAirPortDari() {
		return NamaAirPortDari;
	}

	public void setNamaAirPortDari(String namaAirPortDari) {
		NamaAirPortDari = namaAirPortDari;
	}

	public String getKotaDari() {
		return KotaDari;
	}

	public void setKotaDari(String kotaDari) {
		KotaDari = kotaDari;
	}

	public String getKodeAirPortKe() {
		return KodeAirPortKe;
	}

	public void setKodeAirPortKe(String kodeAirPortKe) {
		KodeAirPortKe = kodeAirPortKe;
	}

	public String getNamaAirPortKe() {
		return NamaAirPortKe;
	}

	public void setNamaAirPortKe(String namaAirPortKe) {
		NamaAirPortKe = namaAirPortKe;
	}

	public String getKotaKe() {
		return KotaKe;
	}

	public void setKotaKe(String kotaKe) {
		KotaKe = kotaKe;
	}

	public String getBerangkat() {
		return Berangkat;
	}

	public void setBerangkat(String berangkat) {
		Berangkat = berangkat;
	}

	public String getKembali() {
		return Kembali;
	}

	public void setKembali(String kembali) {
		Kembali = kembali;
	}
	 
}

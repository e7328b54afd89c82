/*
 * Mutable object for search input: two integer counts, two index fields and an int Roundtrip, plus
 * a code, name and city string for each end and the strings Berangkat and Kembali. Only the no-arg
 * constructor exists, so everything starts at 0 or null and is filled through setters.
 */
package siar.powerhouse.mas.model;

public class TrainSearch {

    /**
     * Roundtrip is an int rather than a boolean, and nothing here limits it to particular values.
     * IndexKAdari and IndexKAke default to 0, which cannot be told apart from a 0 that was stored
     * on purpose.
     */
    int JmlDewasa, JmlBayi, IndexKAdari, IndexKAke, Roundtrip;
    /**
     * The station codes, names and cities are stored separately with no link between them, so
     * setting KodeStDari does not update NamaStDari or KotaDari.
     */
    String KodeStDari, NamaStDari, KotaDari, KodeStKe, NamaStKe, KotaKe, Berangkat, Kembali;

    public TrainSearch(){

    }

    public int getIndexKAdari() {
        return IndexKAdari;
    }

    public void setIndexKAdari(int indexKAdari) {
        IndexKAdari = indexKAdari;
    }

    public int getIndexKAke() {
        return IndexKAke;
    }

    public void setIndexKAke(int indexKAke) {
        IndexKAke = indexKAke;
    }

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

    public String getKodeStDari() {
        return KodeStDari;
    }

    public void setKodeStDari(String kodeStDari) {
        KodeStDari = kodeStDari;
    }

    public String getNamaStDari() {
        return NamaStDari;
    }

    public void setNamaStDari(String namaStDari) {
        NamaStDari = namaStDari;
    }

    public String getKotaDari() {
        return KotaDari;
    }

    public void setKotaDari(String kotaDari) {
        KotaDari = kotaDari;
    }

    public String getKodeStKe() {
        return KodeStKe;
    }

    public void setKodeStKe(String kodeStKe) {
        KodeStKe = kodeStKe;
    }

    public String getNamaStKe() {
        return NamaStKe;
    }

    public void setNamaStKe(String namaStKe) {
        NamaStKe = namaStKe;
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

    /**
     * Kembali is kept independently of Roundtrip, and nothing clears it when Roundtrip changes.
     */
    public void setKembali(String kembali) {
        Kembali = kembali;
    }
}

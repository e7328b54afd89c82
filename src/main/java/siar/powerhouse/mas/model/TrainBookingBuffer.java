/*
 * Accumulates the state of one train booking across several steps. It holds station codes and
 * names, cities, a date string, the selected TrainSchedule, passenger counts, and booking
 * identifiers and amount strings. Only the no-arg constructor exists, so every field starts null
 * or 0 and is filled piecemeal through setters. Code that reads a field filled at a later step,
 * such as book_id, must cope with it still being null.
 */
package siar.powerhouse.mas.model;

public class TrainBookingBuffer {
    String KodeStAsal, KodeStTujuan, KotaAsal, KotaTujuan, StAsal, StTujuan, TglBerangkat;
    /**
     * totalfare, tax and amount_publish are Strings rather than numbers, so any arithmetic on them
     * needs parsing first, and parsing throws on null or non-numeric text. flight_time and
     * time_limit are also kept as unparsed strings.
     */
    String totalfare, tax, book_id, session_id, amount_publish, flight_time, time_limit;
    /**
     * The counts default to 0 and are not checked against each other or against the selected
     * schedule.
     */
    int Adult, Child, Infant;
    /**
     * Holds the caller's TrainSchedule object by reference, so later changes to that schedule show
     * through getJadwalTerpilih.
     */
    TrainSchedule JadwalTerpilih;


    public TrainBookingBuffer(){

    }

    public String getFlight_time() {
        return flight_time;
    }

    public void setFlight_time(String flight_time) {
        this.flight_time = flight_time;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getAmount_publish() {
        return amount_publish;
    }

    public void setAmount_publish(String amount_publish) {
        this.amount_publish = amount_publish;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotalfare() {
        return totalfare;
    }

    public void setTotalfare(String totalfare) {
        this.totalfare = totalfare;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getKodeStAsal() {
        return KodeStAsal;
    }

    public void setKodeStAsal(String kodeStAsal) {
        KodeStAsal = kodeStAsal;
    }

    public String getKodeStTujuan() {
        return KodeStTujuan;
    }

    public void setKodeStTujuan(String kodeStTujuan) {
        KodeStTujuan = kodeStTujuan;
    }

    public String getKotaAsal() {
        return KotaAsal;
    }

    public void setKotaAsal(String kotaAsal) {
        KotaAsal = kotaAsal;
    }

    public String getKotaTujuan() {
        return KotaTujuan;
    }

    public void setKotaTujuan(String kotaTujuan) {
        KotaTujuan = kotaTujuan;
    }

    public String getStAsal() {
        return StAsal;
    }

    public void setStAsal(String stAsal) {
        StAsal = stAsal;
    }

    public String getStTujuan() {
        return StTujuan;
    }

    public void setStTujuan(String stTujuan) {
        StTujuan = stTujuan;
    }

    public String getTglBerangkat() {
        return TglBerangkat;
    }

    public void setTglBerangkat(String tglBerangkat) {
        TglBerangkat = tglBerangkat;
    }

    public int getAdult() {
        return Adult;
    }

    public void setAdult(int adult) {
        Adult = adult;
    }

    public int getChild() {
        return Child;
    }

    public void setChild(int child) {
        Child = child;
    }

    public int getInfant() {
        return Infant;
    }

    public void setInfant(int infant) {
        Infant = infant;
    }

    public TrainSchedule getJadwalTerpilih() {
        return JadwalTerpilih;
    }

    public void setJadwalTerpilih(TrainSchedule jadwalTerpilih) {
        JadwalTerpilih = jadwalTerpilih;
    }
}

/*
 * Plain mutable record for one transaction, holding package-private fields behind public getters
 * and setters with no validation or logic. Code in the same package can read and write the fields
 * directly and bypass the accessors. Every int field starts at 0 and every String field starts at
 * null until a setter runs.
 */
package siar.powerhouse.mas.model;

public class Transaksi {

    /**
     * The code gives no meaning to particular values of TypeTrx or StatusTerkirim, so their 0
     * default cannot be told apart from an explicit 0.
     */
    int id, TypeTrx, StatusTerkirim;
    int LastBalance;
    /**
     * Amounts are plain int, so they hold whole units only, and arithmetic done on them elsewhere
     * wraps silently past Integer.MAX_VALUE.
     */
    int BatchNumber, TotalAmount;
    int Quantity;

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    /**
     * DateTimeTrx and CreateAt are kept as raw strings, with no parsing or format check on set.
     */
    String LastLog, Certificate, Receipt, AgentPhone, CardNumber, SamCSN, DateTimeTrx, No_Referensi, CreateAt;

    public String getLastLog() {
        return LastLog;
    }

    public void setLastLog(String lastLog) {
        LastLog = lastLog;
    }

    public int getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        TotalAmount = totalAmount;
    }

    public int getBatchNumber() {
        return BatchNumber;
    }

    public void setBatchNumber(int batchNumber) {
        BatchNumber = batchNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeTrx() {
        return TypeTrx;
    }

    public void setTypeTrx(int typeTrx) {
        TypeTrx = typeTrx;
    }

    public int getStatusTerkirim() {
        return StatusTerkirim;
    }

    public void setStatusTerkirim(int statusTerkirim) {
        StatusTerkirim = statusTerkirim;
    }

    public int getLastBalance() {
        return LastBalance;
    }

    public void setLastBalance(int lastBalance) {
        LastBalance = lastBalance;
    }

    public String getCertificate() {
        return Certificate;
    }

    public void setCertificate(String certificate) {
        Certificate = certificate;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getSamCSN() {
        return SamCSN;
    }

    public void setSamCSN(String samCSN) {
        SamCSN = samCSN;
    }

    /**
     * This accessor pair reads and writes the AgentPhone field under the names getAgenPhone and
     * setAgenPhone, so anything that binds by bean property sees agenPhone.
     */
    public String getAgenPhone() {
        return AgentPhone;
    }

    public void setAgenPhone(String agentPhone) {
        AgentPhone = agentPhone;
    }

    public String getReceipt() {
        return Receipt;
    }

    public void setReceipt(String receipt) {
        Receipt = receipt;
    }

    public String getDateTimeTrx() {
        return DateTimeTrx;
    }

    public void setDateTimeTrx(String dateTimeTrx) {
        DateTimeTrx = dateTimeTrx;
    }

    public String getNo_Referensi() {
        return No_Referensi;
    }

    public void setNo_Referensi(String no_Referensi) {
        No_Referensi = no_Referensi;
    }

    public String getCreateAt() {
        return CreateAt;
    }

    public void setCreateAt(String createAt) {
        CreateAt = createAt;
    }
}

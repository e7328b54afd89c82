/*
 * Mutable holder for one record with an amount, a product code, a meter id, a reference number, a
 * message and a creation time, plus an int id. It declares no constructor, so the only way to
 * build one is the implicit empty constructor followed by setters. Until then the ints read 0 and
 * the strings read null.
 */
package siar.powerhouse.mas.model;

public class Log_Token_PLN {

    int id;
    int Amount;
    String ProductCode;
    String MeterID;
    String No_Referensi;
    String Message;
    String CreateAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAmount() {
        return Amount;
    }

    /**
     * The lowercase parameter does not shadow the capitalized field, which is why the assignment
     * needs no this prefix.
     */
    public void setAmount(int amount) {
        Amount = amount;
    }


    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }


    public String getMeterID() {
        return MeterID;
    }

    public void setMeterID(String meterID) {
        MeterID = meterID;
    }


    public String getNo_Referensi() {
        return No_Referensi;
    }

    public void setNo_Referensi(String no_Referensi) {
        No_Referensi = no_Referensi;
    }


    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


    public String getCreateAt() {
        return CreateAt;
    }

    public void setCreateAt(String createAt) {
        CreateAt = createAt;
    }

}

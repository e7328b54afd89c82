/*
 * Mutable holder for one record with a product code, an int amount, a target phone, a reference
 * number, a message and a creation time, plus an int id. Objects are built empty and filled
 * through setters, or built in one call with or without the id. Nothing is checked or converted on
 * the way in or out.
 */
package siar.powerhouse.mas.model;

public class Log_Pulsa {

    int id;
    String ProductCode;
    /**
     * An int, so amounts above 2147483647 cannot be stored and negative values are accepted.
     */
    int Amount;
    String TargetPhone;
    String No_Referensi;
    String Message;
    String CreateAt;
    
    public Log_Pulsa() {}
    
    /**
     * The five String parameters can be swapped without a compile error, so keep the order:
     * ProductCode, then Amount, then TargetPhone, No_Referensi, Message, CreateAt. id stays 0.
     */
    public Log_Pulsa(String ProductCode, int Amount, String TargetPhone, String No_Referensi, String Message, String CreateAt) {
        this.ProductCode = ProductCode;
        this.Amount = Amount;
        this.TargetPhone = TargetPhone;
        this.No_Referensi =No_Referensi;
        this.Message = Message;
        this.CreateAt = CreateAt;
    }
    
    /**
     * Same as the previous constructor, with the id first.
     */
    public Log_Pulsa(int id, String ProductCode, int Amount, String TargetPhone, String No_Referensi, String Message, String CreateAt) {
        this.id = id;
        this.ProductCode = ProductCode;
        this.Amount = Amount;
        this.TargetPhone = TargetPhone;
        this.No_Referensi =No_Referensi;
        this.Message = Message;
        this.CreateAt = CreateAt;
    }
    
    public void set_Id(int id) {
        this.id = id;
    }
    
    public void set_ProductCode(String ProductCode) {
        this.ProductCode = ProductCode;
    }
    
    public void set_Amount(int Amount) {
        this.Amount = Amount;
    }
    
    public void set_TargetPhone(String TargetPhone) {
        this.TargetPhone = TargetPhone;
    }
    
    /**
     * Stored as text, so leading zeros in the reference are kept.
     */
    public void set_No_Referensi(String No_Referensi) {
        this.No_Referensi = No_Referensi;
    }
    
    public void set_Message(String Message) {
        this.Message = Message;
    }
    
    public void set_CreateAt(String CreateAt) {
        this.CreateAt = CreateAt;
    }
    
    public int get_Id() {
        return this.id;
    }
    
    public String get_ProductCode() {
        return this.ProductCode;
    }
    
    public int get_Amount() {
        return this.Amount;
    }
    
    public String get_TargetPhone() {
        return this.TargetPhone;
    }
    
    public String get_No_Referensi() {
        return this.No_Referensi;
    }
    
    public String get_Message() {
        return this.Message;
    }
    
    public String get_CreateAt() {
        return this.CreateAt;
    }
}

/*
 * Mutable holder for one record with an int Type, an int TotalCost, a message, a record locator
 * and a creation time, plus an int id. Its accessors use getX/setX names, unlike the get_X/set_X
 * style of its sibling model classes, so code working with several of them cannot share one naming
 * pattern.
 */
package siar.powerhouse.mas.model;

public class Log_Tiket {
    int id;
    int Type;
    /**
     * An int that accepts negative values and cannot exceed 2147483647.
     */
    int TotalCost;
    String Message;
    String RecordLocator;
    String CreateAt;
    
    public Log_Tiket() {}
    
    /**
     * Leaves id at 0; the three String arguments can be swapped without a compile error, so keep
     * the order Message, RecordLocator, CreateAt.
     */
    public Log_Tiket(int Type, int TotalCost, String Message, String RecordLocator, String CreateAt) {
        this.Type = Type;
        this.TotalCost = TotalCost;
        this.Message = Message;
        this.RecordLocator = RecordLocator;
        this.CreateAt = CreateAt;
    }
    
    public Log_Tiket(int id, int Type, int TotalCost, String Message, String RecordLocator, String CreateAt) {
        this.id = id;
        this.Type = Type;
        this.TotalCost = TotalCost;
        this.Message = Message;
        this.RecordLocator = RecordLocator;
        this.CreateAt = CreateAt;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setType(int Type) {
        this.Type = Type;
    }
    
    public void setTotalCost(int TotalCost) {
        this.TotalCost = TotalCost;
    }
    
    public void setMessage(String Message) {
        this.Message = Message;
    }
    
    public void setRecordLocator(String RecordLocator) {
        this.RecordLocator = RecordLocator;
    }
    
    public void setCreateAt(String CreateAt) {
        this.CreateAt = CreateAt;
    }
    
    public int getId() {
        return this.id;
    }
    
    public int getType() {
        return this.Type;
    }
    
    public int getTotalCost() {
        return this.TotalCost;
    }
    
    public String getMessage() {
        return this.Message;
    }
    
    public String getRecordLocator() {
        return this.RecordLocator;
    }
    
    public String getCreateAt() {
        return this.CreateAt;
    }
}

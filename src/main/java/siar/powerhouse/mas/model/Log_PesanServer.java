/*
 * Mutable holder for one row made of an int id, an int Type, a message and a creation time. Type
 * is a plain int, so no fixed set of values is enforced. CreateAt is kept as text with no format
 * check.
 */
package siar.powerhouse.mas.model;

public class Log_PesanServer {

    int id;
    int Type;
    String Message;
    String CreateAt;
    
    public Log_PesanServer() {}
    
    /**
     * Leaves id at 0, so set_Id is needed once an id is known.
     */
    public Log_PesanServer(int Type, String Message, String CreateAt) {
        this.Type = Type;
        this.Message = Message;
        this.CreateAt = CreateAt;
    }
    
    public Log_PesanServer(int id, int Type, String Message, String CreateAt) {
        this.id = id;
        this.Type = Type;
        this.Message = Message;
        this.CreateAt = CreateAt;
    }
    
    public void set_Id(int id) {
        this.id = id;
    }
    
    public void set_Type(int Type) {
        this.Type = Type;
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
    
    public int get_Type() {
        return this.Type;
    }
    
    public String get_Message() {
        return this.Message;
    }
    
    public String get_CreateAt() {
        return this.CreateAt;
    }
}

/*
 * Holds one record with an int id, an int Type and four strings. Values are set through the
 * constructors or the underscore-prefixed setters and read back through matching getters, without
 * any conversion or checks.
 */
package siar.powerhouse.mas.model;

public class Log_Deposit {
	int id, Type;
	/**
	 * CreateAt is a plain string and is never parsed.
	 */
	String Message, HP_Customer, HP_Agen, CreateAt;
	
	  // Empty constructor
	  public Log_Deposit(){
	 
	  }
	  // constructor
	  public Log_Deposit(int Type, String Message,String HP_Customer,String HP_Agen,String CreateAt){		  
		  // This constructor has no id parameter, so id stays 0 until set_Id is called.
		  this.Type = Type;
		  this.Message = Message;
		  this.HP_Customer = HP_Customer;
		  this.HP_Agen = HP_Agen;
		  this.CreateAt = CreateAt;
	  }
	  // constructor
	  public Log_Deposit(int id, int Type, String Message,String HP_Customer,String HP_Agen,String CreateAt){
		  // HP_Customer comes before HP_Agen in both constructors. Both are strings, so swapping
		  // them at a call site still compiles.
		  this.id = id;
		  this.Type = Type;
		  this.Message = Message;
		  this.HP_Customer = HP_Customer;
		  this.HP_Agen = HP_Agen;
		  this.CreateAt = CreateAt;
	  }
	  public void set_Id(int id){
	    this.id = id;
	  }
	  public void set_Type(int Type){
		this.Type = Type;  
	  }
	  public void set_Message(String Message){
		this.Message = Message;
	  }
	  public void set_HP_Agen(String HP_Agen){
		this.HP_Agen = HP_Agen;
	  }
	  public void set_HP_Customer(String HP_Customer){
		this.HP_Customer = HP_Customer;	
	  }
	  public void set_CreateAt(String CreateAt){
		this.CreateAt = CreateAt;	
	  }
	  // getting ID
	  public int get_Id(){	    
	    return this.id;
	  }
	  public int get_Type(){
		return this.Type;  
	  }
	  public String get_HP_Agen(){
		return this.HP_Agen;
	  }
	  public String get_HP_Customer(){
		return this.HP_Customer;
	  }
	  public String get_Message(){
		return this.Message;	
	  }
	  public String get_CreateAt(){
		return this.CreateAt;	
	  }
}

/*
 * Holds one record of three ints (id, Type, Amount) and four strings. Values are set through two
 * constructors or underscore-prefixed setters and read back unchanged through the getters.
 */
package siar.powerhouse.mas.model;

public class Log_Jastel {
	
	/**
	 * Amount is an int in every constructor, setter and getter here, so values are limited to
	 * 2,147,483,647 and no widening applies.
	 */
	int id, Type, Amount;
	String No_Pelanggan, No_Referensi, Message, CreateAt;
	
	  // Empty constructor
	  public Log_Jastel(){
	 
	  }
	  // constructor
	  public Log_Jastel(int Type, 
			  int Amount, 
			  String No_Pelanggan, 
			  String No_Referensi,
			  String Message, 			  
			  String CreateAt){
		  // Without an id argument, id keeps its default of 0 until set_Id is called.
		  this.Type = Type;
		  this.Amount = Amount;
		  this.No_Pelanggan = No_Pelanggan;
		  this.No_Referensi = No_Referensi;
		  this.Message = Message;
		  this.CreateAt = CreateAt;
	  }
	  // constructor
	  public Log_Jastel(int id, 
			  int Type, 
			  int Amount, 
			  String No_Pelanggan, 
			  String No_Referensi,
			  String Message, 			  
			  String CreateAt){		  
		  // Type and Amount are both int and sit next to each other, as do the four strings. A
		  // wrong argument order therefore compiles and stores values in the wrong fields.
		  this.id = id;
		  this.Type = Type;
		  this.Amount = Amount;
		  this.No_Pelanggan = No_Pelanggan;
		  this.No_Referensi = No_Referensi;
		  this.Message = Message;
		  this.CreateAt = CreateAt;
	  }
	  public void set_Id(int id){
	    this.id = id;
	  }
	  public void set_Type(int Type){
		this.Type = Type;  
	  }
	  public void set_Amount(int Amount){
		this.Amount = Amount;
	  }
	  public void set_No_Pelanggan(String No_Pelanggan){
		this.No_Pelanggan = No_Pelanggan;
	  }
	  public void set_No_Referensi(String No_Referensi){
		this.No_Referensi = No_Referensi;	
	  }
	  public void set_Message(String Message){
		this.Message = Message;	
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
	  public int get_Amount(){
		return this.Amount;  
	  }
	  public String get_No_Pelanggan(){
		return this.No_Pelanggan;
	  }
	  public String get_No_Referensi(){
		return this.No_Referensi;
	  }	  
	  public String get_Message(){
		return this.Message;	
	  }
	  public String get_CreateAt(){
		return this.CreateAt;	
	  }
}

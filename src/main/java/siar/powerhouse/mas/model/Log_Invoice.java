/*
 * Holds one record with an int id, an int Type, a long Amount and seven strings. Values are filled
 * through one of two constructors or the underscore-prefixed setters and read through matching
 * getters. Nothing is validated or converted, except that both constructors widen Amount from int
 * to long.
 */
package siar.powerhouse.mas.model;

public class Log_Invoice {
	int id, Type;	
	/**
	 * Amount is declared long, but both constructors take an int. A value above 2,147,483,647 can
	 * therefore only be stored through set_Amount: for example, 3,000,000,000 passed to set_Amount
	 * is kept, but it cannot be passed to a constructor as an int.
	 */
	long Amount;
	String Message,MerchantPhone,MerchantName;
	String InvoiceNumber,ProductCode,InvoiceDateTime,CreateAt;
	
	  // Empty constructor
	  public Log_Invoice(){
	 
	  }
	  // constructor
	  public Log_Invoice(int Type,
			  int Amount, 
			  String Message, 
			  String MerchantPhone,
			  String MerchantName,
			  String InvoiceNumber,
			  String ProductCode,
			  String InvoiceDateTime,
			  String CreateAt	 
			  ){
		  // This constructor has no id parameter, so id stays 0 until set_Id is called.
		  this.Type = Type;
		  // The int argument widens to long implicitly, with its value unchanged; for example, -5
		  // stays -5.
		  this.Amount = Amount;
		  this.Message = Message;
		  this.MerchantPhone = MerchantPhone;
		  this.MerchantName = MerchantName;
		  this.InvoiceNumber = InvoiceNumber;
		  this.ProductCode = ProductCode;
		  this.InvoiceDateTime = InvoiceDateTime;
		  this.CreateAt = CreateAt;
	  }
	  // constructor
	  public Log_Invoice(int id, 
			  int Type, 
			  int Amount, 
			  String Message, 
			  String MerchantPhone,
			  String MerchantName,
			  String InvoiceNumber,
			  String ProductCode,
			  String InvoiceDateTime,
			  String CreateAt){
		  // The trailing string parameters follow the same order in both constructors. Adjacent
		  // strings such as MerchantPhone and MerchantName can be swapped at a call site without a
		  // compile error.
		  this.id = id;
		  this.Type = Type;
		  this.Amount = Amount;
		  this.Message = Message;
		  this.MerchantPhone = MerchantPhone;
		  this.MerchantName = MerchantName;
		  this.InvoiceNumber = InvoiceNumber;
		  this.ProductCode = ProductCode;
		  this.InvoiceDateTime = InvoiceDateTime;
		  this.CreateAt = CreateAt;
	  }
	  public void set_Id(int id){
	    this.id = id;
	  }
	  public void set_Type(int Type){
		this.Type = Type;  
	  }
	  public void set_Amount(long Amount){
		this.Amount = Amount;
	  }
	  public void set_Message(String Message){
		this.Message = Message;
	  }	  
	  public void set_MerchantPhone(String MerchantPhone){
		this.MerchantPhone = MerchantPhone;	
	  }
	  public void set_MerchantName(String MerchantName){
		this.MerchantName = MerchantName;	
	  }
	  public void set_InvoiceNumber(String InvoiceNumber){
		this.InvoiceNumber = InvoiceNumber;	
	  }
	  public void set_ProductCode(String ProductCode){
		this.ProductCode = ProductCode;	
	  }
	  public void set_InvoiceDateTime(String InvoiceDateTime){
		this.InvoiceDateTime = InvoiceDateTime;	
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
	  public long get_Amount(){
		return this.Amount;
	  }
	  public String get_Message(){
		return this.Message;
	  }
	  public String get_MerchantPhone(){
		return this.MerchantPhone;	
	  }
	  public String get_MerchantName(){
		return this.MerchantName;
	  }
	  public String get_InvoiceNumber(){
		return this.InvoiceNumber;
	  }
	  public String get_ProductCode(){
		return this.ProductCode;
	  }
	  public String get_InvoiceDateTime(){
		return this.InvoiceDateTime;
	  }
	  public String get_CreateAt(){
		return this.CreateAt;
	  }
}

/*
 * Holds one record with an int id, an int Sure_Charge, a long LastBalance and three strings.
 * Values are filled by two constructors or underscore-prefixed setters and read through matching
 * getters, without validation.
 */
package siar.powerhouse.mas.model;

public class Log_Konfigurasi {
	int id, Sure_Charge;
	/**
	 * LastBalance is a long, unlike the int Sure_Charge, so it accepts values beyond
	 * 2,147,483,647. An int passed in is widened with its value unchanged.
	 */
	long LastBalance; 
	String No_Hp, Path_Photo, HeaderStruk;	
	
	  // Empty constructor
	  public Log_Konfigurasi(){
	 
	  }
	  // constructor
	  public Log_Konfigurasi(String No_Hp,
			  String Path_Photo, 
			  int Sure_Charge, 
			  long LastBalance,
			  String HeaderStruk){		  
		  // This constructor has no id parameter, so id stays 0 until set_Id is called.
		  this.No_Hp = No_Hp;
		  this.Path_Photo = Path_Photo;
		  this.Sure_Charge = Sure_Charge;
		  this.LastBalance = LastBalance;
		  this.HeaderStruk = HeaderStruk;
	  }
	  // constructor
	  public Log_Konfigurasi(int id, 
			  String No_Hp, 
			  String Path_Photo, 
			  int Sure_Charge,
			  long LastBalance,
			  String HeaderStruk){
		  // After the leading id, the parameter order matches the constructor without id. An int
		  // argument compiles in either numeric slot, so swapping Sure_Charge and LastBalance at a
		  // call site may go unnoticed.
		  this.id = id;
		  this.No_Hp = No_Hp;
		  this.Path_Photo = Path_Photo;
		  this.Sure_Charge = Sure_Charge;
		  this.LastBalance = LastBalance;
		  this.HeaderStruk = HeaderStruk;
	  }
	  public void set_Id(int id){
	    this.id = id;
	  }
	  public void set_No_Hp(String No_Hp){
		this.No_Hp = No_Hp;  
	  }
	  public void set_Path_Photo(String Path_Photo){
		this.Path_Photo = Path_Photo;
	  }
	  public void set_HeaderStruk(String HeaderStruk){
		this.HeaderStruk = HeaderStruk;
	  }
	  public void set_Sure_Charge(int Sure_Charge){
		this.Sure_Charge = Sure_Charge;	
	  }  
	  public void set_LastBalance(long LastBalance){
			this.LastBalance = LastBalance;	
	  }
	  // getting ID
	  public int get_Id(){	    
	    return this.id;
	  }
	  public String get_No_Hp(){
		return this.No_Hp;  
	  }
	  public String get_Path_Photo(){
		return this.Path_Photo;
	  }
	  public int get_Sure_Charge(){
		return this.Sure_Charge;
	  }
	  public long get_LastBalance(){
		return this.LastBalance;	
	  }
	  public String get_HeaderStruk(){
		return this.HeaderStruk;
	  }
}

/*
 * Carries one schedule entry as mutable fields: an identifier, an index and a sell key. It also
 * holds two parallel groups of times, stations, carrier and flight number, with the second group
 * marked by the suffix 2, plus two fare sell keys and integer Amount and Discount. Instances are
 * built empty, through the full constructor without Id, or through the one with Id, and are then
 * read or changed field by field. No method derives one field from another, so keeping
 * JumlahSegment consistent with whether the suffix-2 fields are filled is left to the caller.
 */
package siar.powerhouse.mas.model;

public class Flight {
	  /**
	   * Both fields default to 0. The constructor that takes no Id leaves Id at 0 until setId is
	   * called.
	   */
	  int Id, IndexSchedule;
	  /**
	   * All of these are held as plain strings. STA, STD and their suffix-2 counterparts are never
	   * parsed, so no ordering between them is checked.
	   */
	  String JourneySellKey, STA, STD, ArrivalStation, DepartureStation, 
	  CarrierCode, FlightNumber, STA2, STD2, ArrivalStation2, DepartureStation2, 
	  CarrierCode2, FlightNumber2, FareSellKey, FareSellKey2;
	  /**
	   * Amount and Discount are stored separately as int. Nothing here subtracts Discount from
	   * Amount, so any net value must be computed by the caller. Values are limited to the int
	   * range, up to 2,147,483,647.
	   */
	  int Amount ;int Discount; int JumlahSegment;
	  
	  // Empty constructor
	  public Flight(){
	 
	  }
	  // constructor
	  public Flight(int JumlahSegment, int IndexSchedule, String JourneySellKey, String STA, String STD, 
			  String ArrivalStation, String DepartureStation, String CarrierCode, String FlightNumber, 
			  String STA2, String STD2, String ArrivalStation2, String DepartureStation2, String CarrierCode2, String FlightNumber2, 
			  String FareSellKey, String FareSellKey2, int Amount, int Discount
			  ){		  
		  // JumlahSegment is the first parameter but is assigned last, and IndexSchedule is the
		  // second. Both are int, so swapping them at a call site compiles without error and
		  // silently stores each value in the other field.
		  this.IndexSchedule = IndexSchedule;
		  this.JourneySellKey = JourneySellKey;
		  this.STA = STA;
		  this.STD = STD;
		  this.ArrivalStation = ArrivalStation;
		  this.DepartureStation = DepartureStation;
		  this.CarrierCode = CarrierCode;
		  this.FlightNumber = FlightNumber;
		  this.STA2 = STA2;
		  this.STD2 = STD2;
		  this.ArrivalStation2 = ArrivalStation2;
		  this.DepartureStation2 = DepartureStation2;
		  this.CarrierCode2 = CarrierCode2;
		  this.FlightNumber2 = FlightNumber2;
		  this.FareSellKey = FareSellKey;
		  this.FareSellKey2 = FareSellKey2;
		  this.Amount = Amount;
		  this.Discount = Discount;
		  this.JumlahSegment = JumlahSegment;
	  }
	  
	  // constructor
	  public Flight(int Id, int JumlahSegment, int IndexSchedule, String JourneySellKey, String STA, String STD, 
			  String ArrivalStation, String DepartureStation, String CarrierCode, String FlightNumber, 
			  String STA2, String STD2, String ArrivalStation2, String DepartureStation2, String CarrierCode2, String FlightNumber2, 
			  String FareSellKey, String FareSellKey2, int Amount, int Discount
			  ){
		  // Makes the same assignments as the constructor without Id, plus Id. Here Id comes
		  // first, then JumlahSegment and IndexSchedule. All three leading arguments are int, so a
		  // shifted argument order still compiles.
		  this.Id = Id;
		  this.IndexSchedule = IndexSchedule;
		  this.JourneySellKey = JourneySellKey;
		  this.STA = STA;
		  this.STD = STD;
		  this.ArrivalStation = ArrivalStation;
		  this.DepartureStation = DepartureStation;
		  this.CarrierCode = CarrierCode;
		  this.FlightNumber = FlightNumber;
		  this.STA2 = STA2;
		  this.STD2 = STD2;
		  this.ArrivalStation2 = ArrivalStation2;
		  this.DepartureStation2 = DepartureStation2;
		  this.CarrierCode2 = CarrierCode2;
		  this.FlightNumber2 = FlightNumber2;
		  this.FareSellKey = FareSellKey;
		  this.FareSellKey2 = FareSellKey2;
		  this.Amount = Amount;
		  this.Discount = Discount;
		  this.JumlahSegment = JumlahSegment;
	  }
	  /**
	   * Each setter overwrites one field and returns nothing, so filling a Flight built with the
	   * empty constructor needs one call per field. Any field never set keeps 0 or null.
	   */
	  public void setId(int Id){
	    this.Id = Id;
	  }
	  public void setIndexSchedule(int IndexSchedule){
		this.IndexSchedule = IndexSchedule;  
	  }
	  public void setJourneySellKey(String JourneySellKey){
		this.JourneySellKey = JourneySellKey;
	  }
	  public void setSTA(String STA){
		this.STA = STA;
	  }
	  public void setSTD(String STD){
		this.STD = STD;	
	  }
	  public void setArrivalStation(String ArrivalStation){
		this.ArrivalStation = ArrivalStation;	
	  }
	  public void setDepartureStation(String DepartureStation){
		this.DepartureStation = DepartureStation;
	  }
	  public void setCarrierCode(String CarrierCode){
		this.CarrierCode = CarrierCode;  
	  }
	  public void setFlightNumber(String FlightNumber){
		this.FlightNumber = FlightNumber;  
	  }
	  public void setSTA2(String STA2){
		this.STA2 = STA2;	
	  }
	  public void setSTD2(String STD2){
		this.STD2 = STD2;	
	  }
	  public void setArrivalStation2(String ArrivalStation2){
		this.ArrivalStation2 = ArrivalStation2;	
	  }
	  public void setDepartureStation2(String DepartureStation2){
		this.DepartureStation2 = DepartureStation2;  
	  }
	  public void setCarrierCode2(String CarrierCode2){
		this.CarrierCode2 = CarrierCode2;	
	  }
	  public void setFlightNumber2(String FlightNumber2){
		this.FlightNumber2 = FlightNumber2;  
	  }
	  public void setFareSellKey(String FareSellKey){
		this.FareSellKey = FareSellKey;	
	  }
	  public void setFareSellKey2(String FareSellKey2){
		this.FareSellKey2 = FareSellKey2;  
	  }
	  public void setAmount(int Amount){
		this.Amount = Amount;	
	  }
	  public void setDiscount(int Discount){
		this.Discount = Discount;
	  }
	  public void setJumlahSegment(int JumlahSegment){
		this.JumlahSegment = JumlahSegment;  
	  }
	  // getting ID
	  public int getId(){	    
	    // Returns 0 for objects built without Id unless setId was called.
	    return this.Id;
	  }
	  public int getIndexSchedule(){
		return this.IndexSchedule;  
	  }
	  public String getJourneySellKey(){
		return this.JourneySellKey;
	  }
	  public String getSTA(){
		return this.STA;
	  }
	  public String getSTD(){
		return this.STD;	
	  }
	  public String getArrivalStation(){
		return this.ArrivalStation;	
	  }
	  public String getDepartureStation(){
	    return this.DepartureStation;
	  }
	  public String getCarrierCode(){
	    return this.CarrierCode;
	  }
	  public String getFlightNumber(){
	    return this.FlightNumber;
	  }
	  public String getSTA2(){
	    return this.STA2;
	  }
	  public String getSTD2(){
	    return this.STD2;
	  }
	  public String getArrivalStation2(){
	    return this.ArrivalStation2;
	  }
	  public String getDepartureStation2(){
	    return this.DepartureStation2;
	  }
	  public String getCarrierCode2(){
	    return this.CarrierCode2;
	  }
	  public String getFlightNumber2(){
	    return this.FlightNumber2;
	  }
	  public String getFareSellKey(){
	    return this.FareSellKey;
	  }
	  public String getFareSellKey2(){
	    return this.FareSellKey2;
	  }
	  public int getAmount(){
	    return this.Amount;
	  }
	  public int getDiscount(){
	    return this.Discount;
	  }
	  public int getJumlahSegment(){
	    // Returns whatever was stored; the value is never recomputed from the suffix-2 fields.
	    return this.JumlahSegment;
	  }	  
}

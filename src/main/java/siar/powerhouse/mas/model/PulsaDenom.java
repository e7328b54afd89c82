/*
 * Plain data holder for a ProductCode string, a Denom string and two integer amounts, HargaDasar
 * and AdminFee, with an optional id. Values are stored exactly as given, and nothing in the class
 * adds or otherwise combines the two amounts.
 */
package siar.powerhouse.mas.model;

public class PulsaDenom {

    /**
     * These fields default to 0, and the strings default to null, after the no-arg constructor
     * until the set_ methods fill them.
     */
    int id, HargaDasar, AdminFee;
    String ProductCode, Denom;

    public PulsaDenom(){

    }

    /**
     * Leaves id at 0. The argument order puts both strings before both ints, so a swapped pair of
     * amounts compiles silently.
     */
    public PulsaDenom(String ProductCode, String Denom, int HargaDasar, int AdminFee ){
        this.ProductCode = ProductCode;
        this.Denom = Denom;
        this.HargaDasar = HargaDasar;
        this.AdminFee = AdminFee;
    }

    public PulsaDenom(int id, String ProductCode, String Denom, int HargaDasar, int AdminFee ){
        this.id = id;
        this.ProductCode = ProductCode;
        this.Denom = Denom;
        this.HargaDasar = HargaDasar;
        this.AdminFee = AdminFee;
    }

    public void set_Id(int id){
        this.id = id;
    }

    public void set_ProductCode(String ProductCode){
        this.ProductCode = ProductCode;
    }

    public void set_Denom(String Denom){
        this.Denom = Denom;
    }

    public void set_HargaDasar(int HargaDasar){
        this.HargaDasar = HargaDasar;
    }

    public void set_AdminFee(int AdminFee){
        this.AdminFee = AdminFee;
    }

    public int get_Id(){
        return this.id;
    }

    public String get_ProductCode(){
        return this.ProductCode;
    }

    public String get_Denom(){
        return this.Denom;
    }

    public int get_HargaDasar(){
        return this.HargaDasar;
    }

    public int get_AdminFee(){
        return this.AdminFee;
    }
}

/*
 * Holds a set of integer amounts as a plain data object that does no arithmetic itself. Callers
 * fill it through one of three constructors or the setters, then read it back through the getters.
 * Every total and subtotal field (TotalHargaADT, SubTotal, TotalPlusPPN, HargaTotal and the rest)
 * is stored exactly as passed, so keeping them consistent with the per-unit fields is the caller's
 * job. The fields are package-private, so other classes in this package can also read or write
 * them directly without going through the accessors.
 */
package siar.powerhouse.mas.model;

public class Price {
    /**
     * All twenty-one fields are int and default to 0. No constructor sets HargaPPNINF, so it stays
     * 0 until setHargaPPNINF is called or a class in the same package assigns it directly.
     */
    int Id, HargaIWJR, HargaPSC, HargaFS, HargaADT, HargaCHD, HargaCHDD, HargaINF, TotalHargaADT, TotalHargaCHD, TotalHargaINF, TotalHargaCHDD, SubTotal, HargaPPN, HargaPPNCHD, TotalPlusPPN, TotalIWJR, TotalHargaPSC, TotalFS, HargaTotal, HargaPPNINF;

    public int getHargaPPNINF() {
        return HargaPPNINF;
    }

    /**
     * This is the only accessor path for HargaPPNINF, because neither full constructor takes it as
     * an argument.
     */
    public void setHargaPPNINF(int hargaPPNINF) {
        HargaPPNINF = hargaPPNINF;
    }

    /**
     * Leaves every field at 0, for callers that fill the object through setters afterwards.
     */
    public Price(){

    }
    /**
     * Takes nineteen values, HargaIWJR through HargaTotal, but no Id, so Id stays 0 along with
     * HargaPPNINF. Every parameter is int, so passing two arguments in the wrong order still
     * compiles without any error.
     */
    public Price(         int HargaIWJR, int HargaPSC, int HargaFS, int HargaADT, int HargaCHD, int HargaCHDD,
                      int HargaINF, int TotalHargaADT, int TotalHargaCHD, int TotalHargaINF, int TotalHargaCHDD,
                      int SubTotal, int HargaPPN, int HargaPPNCHD, int TotalPlusPPN, int TotalIWJR,
                      int TotalHargaPSC, int TotalFS, int HargaTotal)
    {

        this.HargaIWJR = HargaIWJR;
        this.HargaPSC = HargaPSC;
        this.HargaFS = HargaFS;
        this.HargaADT = HargaADT;
        this.HargaCHD = HargaCHD;
        this.HargaCHDD = HargaCHDD;
        this.HargaINF = HargaINF;
        this.TotalHargaADT = TotalHargaADT;
        this.TotalHargaCHD = TotalHargaCHD;
        this.TotalHargaINF = TotalHargaINF;
        this.TotalHargaCHDD = TotalHargaCHDD;
        this.SubTotal = SubTotal;
        this.HargaPPN = HargaPPN;
        this.HargaPPNCHD = HargaPPNCHD;
        this.TotalPlusPPN = TotalPlusPPN;
        this.TotalIWJR = TotalIWJR;
        this.TotalHargaPSC = TotalHargaPSC;
        this.TotalFS = TotalFS;
        this.HargaTotal = HargaTotal;
    }

    /**
     * Uses the same argument order as the constructor above with Id added at the front, making
     * twenty int arguments in all. HargaPPNINF is still left at 0.
     */
    public Price(int Id,  int HargaIWJR, int HargaPSC, int HargaFS, int HargaADT, int HargaCHD, int HargaCHDD,
                      int HargaINF, int TotalHargaADT, int TotalHargaCHD, int TotalHargaINF, int TotalHargaCHDD,
                      int SubTotal, int HargaPPN, int HargaPPNCHD, int TotalPlusPPN, int TotalIWJR,
                      int TotalHargaPSC, int TotalFS, int HargaTotal)
    {
        this.Id = Id;
        this.HargaIWJR = HargaIWJR;
        this.HargaPSC = HargaPSC;
        this.HargaFS = HargaFS;
        this.HargaADT = HargaADT;
        this.HargaCHD = HargaCHD;
        this.HargaCHDD = HargaCHDD;
        this.HargaINF = HargaINF;
        this.TotalHargaADT = TotalHargaADT;
        this.TotalHargaCHD = TotalHargaCHD;
        this.TotalHargaINF = TotalHargaINF;
        this.TotalHargaCHDD = TotalHargaCHDD;
        this.SubTotal = SubTotal;
        this.HargaPPN = HargaPPN;
        this.HargaPPNCHD = HargaPPNCHD;
        this.TotalPlusPPN = TotalPlusPPN;
        this.TotalIWJR = TotalIWJR;
        this.TotalHargaPSC = TotalHargaPSC;
        this.TotalFS = TotalFS;
        this.HargaTotal = HargaTotal;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setHargaIWJR(int hargaIWJR) {
        HargaIWJR = hargaIWJR;
    }

    public void setHargaPSC(int hargaPSC) {
        HargaPSC = hargaPSC;
    }

    public void setHargaFS(int hargaFS) {
        HargaFS = hargaFS;
    }

    public void setHargaADT(int hargaADT) {
        HargaADT = hargaADT;
    }

    public void setHargaCHD(int hargaCHD) {
        HargaCHD = hargaCHD;
    }

    public void setHargaCHDD(int hargaCHDD) {
        HargaCHDD = hargaCHDD;
    }

    public void setHargaINF(int hargaINF) {
        HargaINF = hargaINF;
    }

    public void setTotalHargaADT(int totalHargaADT) {
        TotalHargaADT = totalHargaADT;
    }

    public void setTotalHargaCHD(int totalHargaCHD) {
        TotalHargaCHD = totalHargaCHD;
    }

    public void setTotalHargaINF(int totalHargaINF) {
        TotalHargaINF = totalHargaINF;
    }

    public void setTotalHargaCHDD(int totalHargaCHDD) {
        TotalHargaCHDD = totalHargaCHDD;
    }

    public void setSubTotal(int subTotal) {
        SubTotal = subTotal;
    }

    public void setHargaPPN(int hargaPPN) {
        HargaPPN = hargaPPN;
    }

    public void setHargaPPNCHD(int hargaPPNCHD) {
        HargaPPNCHD = hargaPPNCHD;
    }

    public void setTotalPlusPPN(int totalPlusPPN) {
        TotalPlusPPN = totalPlusPPN;
    }

    public void setTotalIWJR(int totalIWJR) {
        TotalIWJR = totalIWJR;
    }

    public void setTotalHargaPSC(int totalHargaPSC) {
        TotalHargaPSC = totalHargaPSC;
    }

    public void setTotalFS(int totalFS) {
        TotalFS = totalFS;
    }

    public void setHargaTotal(int hargaTotal) {
        HargaTotal = hargaTotal;
    }

    public int getId() {
        return Id;
    }

    public int getHargaIWJR() {
        return HargaIWJR;
    }

    public int getHargaPSC() {
        return HargaPSC;
    }

    public int getHargaFS() {
        return HargaFS;
    }

    public int getHargaADT() {
        return HargaADT;
    }

    public int getHargaCHD() {
        return HargaCHD;
    }

    public int getHargaCHDD() {
        return HargaCHDD;
    }

    public int getHargaINF() {
        return HargaINF;
    }

    public int getTotalHargaADT() {
        return TotalHargaADT;
    }

    public int getTotalHargaCHD() {
        return TotalHargaCHD;
    }

    public int getTotalHargaINF() {
        return TotalHargaINF;
    }

    public int getTotalHargaCHDD() {
        return TotalHargaCHDD;
    }

    public int getSubTotal() {
        return SubTotal;
    }

    public int getHargaPPN() {
        return HargaPPN;
    }

    public int getHargaPPNCHD() {
        return HargaPPNCHD;
    }

    public int getTotalPlusPPN() {
        return TotalPlusPPN;
    }

    public int getTotalIWJR() {
        return TotalIWJR;
    }

    public int getTotalHargaPSC() {
        return TotalHargaPSC;
    }

    public int getTotalFS() {
        return TotalFS;
    }

    /**
     * Returns the int field widened to long. The result therefore always lies within int range
     * even though the return type is long, because setHargaTotal and both constructors accept only
     * int.
     */
    public long getHargaTotal() {
        return HargaTotal;
    }
}

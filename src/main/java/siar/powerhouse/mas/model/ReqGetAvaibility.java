/*
 * Carries the parameters of an availability request as a mutable object. It holds a Signature
 * string, four date strings for the outbound and inbound windows, departure and arrival station
 * strings, a total passenger count with three per-type counts, and an InboundOutbound string.
 * Nothing is parsed or validated: dates stay as raw strings, and PaxCount is stored independently
 * of PaxCountADT, PaxCountCHD and PaxCountINF. The class will just as readily hold counts of 2, 1
 * and 1 alongside a PaxCount of 3, so callers must keep these values in agreement.
 */
package siar.powerhouse.mas.model;

public class ReqGetAvaibility {
    /**
     * The ints default to 0 and the strings to null for anything the chosen constructor or setters
     * do not fill.
     */
    int PaxCount, PaxCountADT, PaxCountCHD, PaxCountINF, Id;
    String OutboundBeginDate, OutboundEndDate, InboundBeginDate, InboundEndDate;
    String DepartureStation, ArrivalStation, InboundOutbound, Signature;


    /**
     * Leaves all counts at 0 and all strings null, so every field must be filled through the
     * setters before use.
     */
    public ReqGetAvaibility(){}
    /**
     * The argument order differs from the field order: Signature comes first, then the four dates,
     * the two stations, the four counts, and InboundOutbound last. Eight of the twelve parameters
     * are String, so misordered strings compile without error.
     */
    public ReqGetAvaibility(String Signature, String OutboundBeginDate, String OutboundEndDate, String InboundBeginDate, String InboundEndDate,
                            String DepartureStation, String ArrivalStation, int PaxCount, int PaxCountADT, int PaxCountCHD, int  PaxCountINF, String InboundOutbound){
        this.Signature = Signature;
        this.OutboundBeginDate = OutboundBeginDate;
        this.OutboundEndDate = OutboundEndDate;
        this.InboundBeginDate = InboundBeginDate;
        this.InboundEndDate = InboundEndDate;
        this.DepartureStation = DepartureStation;
        this.ArrivalStation = ArrivalStation;
        this.PaxCount = PaxCount;
        this.PaxCountADT = PaxCountADT;
        this.PaxCountCHD = PaxCountCHD;
        this.PaxCountINF = PaxCountINF;
        this.InboundOutbound = InboundOutbound;
    }
    /**
     * Identical to the constructor above but with Id added at the front. Both other constructors
     * leave Id at 0.
     */
    public ReqGetAvaibility(int Id, String Signature, String OutboundBeginDate, String OutboundEndDate, String InboundBeginDate, String InboundEndDate,
                            String DepartureStation, String ArrivalStation, int PaxCount, int PaxCountADT, int PaxCountCHD, int PaxCountINF, String InboundOutbound){
        this.Id = Id;
        this.Signature = Signature;
        this.OutboundBeginDate = OutboundBeginDate;
        this.OutboundEndDate = OutboundEndDate;
        this.InboundBeginDate = InboundBeginDate;
        this.InboundEndDate = InboundEndDate;
        this.DepartureStation = DepartureStation;
        this.ArrivalStation = ArrivalStation;
        this.PaxCount = PaxCount;
        this.PaxCountADT = PaxCountADT;
        this.PaxCountCHD = PaxCountCHD;
        this.PaxCountINF = PaxCountINF;
        this.InboundOutbound = InboundOutbound;
    }


    public void setId(int id) {
        Id = id;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public void setOutboundBeginDate(String outboundBeginDate) {
        OutboundBeginDate = outboundBeginDate;
    }

    public void setOutboundEndDate(String outboundEndDate) {
        OutboundEndDate = outboundEndDate;
    }

    public void setInboundBeginDate(String inboundBeginDate) {
        InboundBeginDate = inboundBeginDate;
    }

    public void setInboundEndDate(String inboundEndDate) {
        InboundEndDate = inboundEndDate;
    }

    public void setDepartureStation(String departureStation) {
        DepartureStation = departureStation;
    }

    public void setArrivalStation(String arrivalStation) {
        ArrivalStation = arrivalStation;
    }

    /**
     * Overwrites only the total; the per-type counts are not adjusted. None of the setters here
     * check for negative values.
     */
    public void setPaxCount(int paxCount) {
        PaxCount = paxCount;
    }

    public void setPaxCountADT(int paxCountADT) {
        PaxCountADT = paxCountADT;
    }

    public void setPaxCountCHD(int paxCountCHD) {
        PaxCountCHD = paxCountCHD;
    }

    public void setPaxCountINF(int paxCountINF) {
        PaxCountINF = paxCountINF;
    }

    public void setInboundOutbound(String inboundOutbound) {
        InboundOutbound = inboundOutbound;
    }

    public int getId() {
        return Id;
    }

    public String getOutboundBeginDate() {
        return OutboundBeginDate;
    }

    public String getSignature() {
        return Signature;
    }

    public String getOutboundEndDate() {
        return OutboundEndDate;
    }

    public String getInboundBeginDate() {
        return InboundBeginDate;
    }

    public String getInboundEndDate() {
        return InboundEndDate;
    }

    public String getDepartureStation() {
        return DepartureStation;
    }

    public String getArrivalStation() {
        return ArrivalStation;
    }

    public int getPaxCount() {
        return PaxCount;
    }

    public int getPaxCountADT() {
        return PaxCountADT;
    }

    public int getPaxCountCHD() {
        return PaxCountCHD;
    }

    public int getPaxCountINF() {
        return PaxCountINF;
    }

    public String getInboundOutbound() {
        return InboundOutbound;
    }
}

/*
 * Mutable object for one availability entry, holding two class strings, a Seat count and three
 * integer prices. All fields are filled only through setters, because the sole constructor sets
 * nothing.
 */
package siar.powerhouse.mas.model;

public class TrainAvailability {
    String TrainClass, TrainSubClass;
    /**
     * These all default to 0 until set. A zero price or seat count can therefore mean either a
     * real zero or a value that was never filled in.
     */
    int Seat, AdultPrice, ChildPrice, InfantPrice;

    public TrainAvailability(){

    }

    public String getTrainClass() {
        return TrainClass;
    }

    public void setTrainClass(String trainClass) {
        TrainClass = trainClass;
    }

    public String getTrainSubClass() {
        return TrainSubClass;
    }

    public void setTrainSubClass(String trainSubClass) {
        TrainSubClass = trainSubClass;
    }

    public int getSeat() {
        return Seat;
    }

    public void setSeat(int seat) {
        Seat = seat;
    }

    public int getAdultPrice() {
        return AdultPrice;
    }

    public void setAdultPrice(int adultPrice) {
        AdultPrice = adultPrice;
    }

    public int getChildPrice() {
        return ChildPrice;
    }

    public void setChildPrice(int childPrice) {
        ChildPrice = childPrice;
    }

    public int getInfantPrice() {
        return InfantPrice;
    }

    public void setInfantPrice(int infantPrice) {
        InfantPrice = infantPrice;
    }
}

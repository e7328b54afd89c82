/*
 * Holds five strings: PaxType, PaxName, PaxMobilePhoneNumber, PaxIDCardNumber and PaxBirthOfDate.
 * Every field, including PaxBirthOfDate, stays unparsed text and starts null, and nothing checks
 * the format of any field or requires it to be set.
 */
package siar.powerhouse.mas.model;

public class TrainPenumpang {

    String PaxType, PaxName, PaxMobilePhoneNumber, PaxIDCardNumber, PaxBirthOfDate;

    public TrainPenumpang(){

    }

    public String getPaxType() {
        return PaxType;
    }

    public void setPaxType(String paxType) {
        PaxType = paxType;
    }

    public String getPaxName() {
        return PaxName;
    }

    public void setPaxName(String paxName) {
        PaxName = paxName;
    }

    public String getPaxIDCardNumber() {
        return PaxIDCardNumber;
    }

    public void setPaxIDCardNumber(String paxIDCardNumber) {
        PaxIDCardNumber = paxIDCardNumber;
    }

    public String getPaxMobilePhoneNumber() {
        return PaxMobilePhoneNumber;
    }

    public void setPaxMobilePhoneNumber(String paxMobilePhoneNumber) {
        PaxMobilePhoneNumber = paxMobilePhoneNumber;
    }

    public String getPaxBirthOfDate() {
        return PaxBirthOfDate;
    }

    public void setPaxBirthOfDate(String paxBirthOfDate) {
        PaxBirthOfDate = paxBirthOfDate;
    }
}

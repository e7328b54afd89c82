/*
 * Holds one flight option as text: flight, code, price, baggage, transit and transit details,
 * route, facilities and date-time, each assigned through a setter. Nothing is checked or converted
 * here, and every field stays null until it is set.
 */
package siar.powerhouse.mas.model;

public class PlaneSchedule {

	private String flight;
	private String code;
	/**
	 * The price is kept exactly as the text given, so any conversion to a number is up to the
	 * caller.
	 */
	private String price;
	private String baggage;
	private String transit;
	private String infotransit;
	private String route;
	private String facilities;
	private String datetime;

	public String getFlight() {
		return flight;
	}

	public void setFlight(String flight) {
		this.flight = flight;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBaggage() {
		return baggage;
	}

	public void setBaggage(String baggage) {
		this.baggage = baggage;
	}

	public String getTransit() {
		return transit;
	}

	public void setTransit(String transit) {
		this.transit = transit;
	}

	public void setInfotransit(String infotransit) {
		this.infotransit = infotransit;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}

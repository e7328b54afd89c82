/*
 * Holds a JSON text and a status byte, each assigned through a setter.
 */
package siar.powerhouse.mas.model;

public class Sattlement {

	private String jsonUtamaStr;
	private byte status;

	public void setJsonUtamaStr(String jsonUtamaStr) {
		this.jsonUtamaStr = jsonUtamaStr;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}

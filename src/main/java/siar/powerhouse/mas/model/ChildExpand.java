/*
 * Holds one row of an expandable list: a date-time text, the message text, a selected-button
 * number and a checked flag, all set through accessors.
 */
package siar.powerhouse.mas.model;

public class ChildExpand {

	private String dateTime;
	private String contentMessage;
	private int selectButton;
	private boolean checked;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getContentMessage() {
		return contentMessage;
	}

	public void setContentMessage(String contentMessage) {
		this.contentMessage = contentMessage;
	}

	public void setSelectButton(int selectButton) {
		this.selectButton = selectButton;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

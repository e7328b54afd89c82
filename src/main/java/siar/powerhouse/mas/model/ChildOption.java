/*
 * Holds an item name and an icon number, read through getters.
 */
package siar.powerhouse.mas.model;

public class ChildOption {

	private String nameItem;
	private int icon;

	public String getNameItem() {
		return nameItem;
	}

	public int getIcon() {
		return icon;
	}
}

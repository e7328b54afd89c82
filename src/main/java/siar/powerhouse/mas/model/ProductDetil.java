/*
 * Holds a product's item code, item name and whole-number price, each assigned through a setter.
 */
package siar.powerhouse.mas.model;

public class ProductDetil {

	private String itemCode;
	private String itemName;
	private int price;

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}

/*
 * Mutable node holding a message string, a type string, a checked flag, a selected-button number
 * and a list of ChildExpand children. The children list stays null until setChildren is called,
 * and it is stored by reference, so later changes to that list show up through getChildren.
 */
package siar.powerhouse.mas.model;

import java.util.ArrayList;

public class ParentExpand {

	private String fromMessage;
	private String checkedType;
    private boolean checked;
    /**
     * Starts at 0 and is never range-checked.
     */
    private int selectButton;
    private ArrayList<ChildExpand> children;

    public String getFromMessage() {
		return fromMessage;
	}

	public void setFromMessage(String fromMessage) {
		this.fromMessage = fromMessage;
	}

    public String getCheckedType() {
		return checkedType;
	}

	public void setCheckedType(String checkedType) {
		this.checkedType = checkedType;
	}
	
    public boolean isChecked() {
        return checked;
    }
    
    public int getSelectButton() {
		return selectButton;
	}

	public void setSelectButton(int selectButton) {
		this.selectButton = selectButton;
	}

	public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<ChildExpand> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list object itself, not a copy, and accepts null.
     */
    public void setChildren(ArrayList<ChildExpand> children) {
        this.children = children;
    }
}

/*
 * Graph vertex identified by a type string and a number, with a mutable selection flag that the
 * viewers toggle and read when painting.
 */
package graphComponents;

import java.util.ArrayList;

public class MyNode {
	private int num;
	private String type;
	private boolean	isSelected;
	
	/**
	 * Scans the list in order and returns the first node whose type matches t ignoring case and
	 * whose number equals n, or null if none does; t must be non-null.
	 */
	public static MyNode findNode(int n, String t, ArrayList<MyNode> nodes) {
		MyNode ret = null;
		for (int i=0; i<nodes.size(); i++) {
			if (t.equalsIgnoreCase(nodes.get(i).type) && n == nodes.get(i).num) {
				ret = nodes.get(i);
				break;
			}
		}
		return ret; 
	}
		
	public MyNode(String t, int n) {
		type = t;
		num = n;
		isSelected = false;
	}
	
	/**
	 * The label is the type followed by the number, e.g. "Pop" and 3 give "Pop3".
	 */
	public String toString() {
		return type+num;
	}
		
	public void changeSelection() {
		isSelected = !isSelected;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getNum() {
		return num;
	}
	public String getType() {
		return type;
	}
	public boolean isSelected() {
		return isSelected;
	}
		
}

/*
 * Edge object for the graphs. It holds a caption, which toString returns, and a direction flag;
 * the no-argument and caption constructors set direction to false.
 */
package graphComponents;

public class MyLink {
	private String caption;
	private boolean direction; // if true then ->, else <-

	public boolean getDirection() {
		return direction;
	}
	
	
	public String toString() {
		return caption;
	}
	
	public MyLink() {
		caption = "";
		direction = false;
	}
	
	public MyLink (boolean d) {
		caption = "";
		direction = d;
	}
	
	public MyLink(String s) {
		caption = s;
		direction = false;
	}
	
}

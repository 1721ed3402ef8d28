/*
 * Holds application-wide values: the font used for script text and the selected index of the
 * charts tab, which only a Run instance may change.
 */
package telsaRia;

import dormeRio.Run;

import java.awt.Font;

/*
 * Contains setting of application as a whole
 */
public class ApplicationSettings {

	protected static final Font scriptFont = new Font("Courier New", Font.PLAIN, 12);
	
	private static int chartsTabSelectedIndex = 0;
	
	public static int getChartsTabSelectedIndex()
	{
		return chartsTabSelectedIndex;
	}
	
	public static void setChartsTabSelectedIndex(Object caller, int chartsTabSelectedIndex)
	{
		// Any other caller gets a console message, and the stored index stays as it was.
		if(!(caller instanceof Run))
		{
			System.out.println("This method is for Run class only!");
			return;
		}
		ApplicationSettings.chartsTabSelectedIndex = chartsTabSelectedIndex;
	}
}

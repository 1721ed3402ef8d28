package telsaRia;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class of jobs done through one main window, started as the program starts it. */
public abstract class WindowTest
{
	/**
	 * Shared by all tests of one class; set before them, closed after.
	 */
	static ECMainWindow w;

	@BeforeClass
	public static void startWindow() throws Exception
	{
		w = Gui.start();
	}

	@AfterClass
	public static void closeWindow() throws Exception
	{
		Gui.close(w);
	}
}

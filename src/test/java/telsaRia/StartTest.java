/*
 * Starts the program as its main does and checks the main window: the Untitled title, the File,
 * Settings and Help menus with eight items in all, and a tool bar whose buttons carry the same
 * Action objects as the menu items. The About item must open a dialog whose message starts with
 * the program's name. The test closes the dialog and the window it opened.
 */
package telsaRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.junit.Test;

public class StartTest
{
	@Test
	public void mainWindowHasMenusToolBarAndAbout() throws Exception
	{
		ECMainWindow w = Gui.start();
		assertEquals("Untitled - Evolutionary Constructor", w.getTitle());
		JMenuBar bar = w.getJMenuBar();
		ArrayList<Action> items = new ArrayList<Action>();
		String menus = "";
		JMenuItem about = null;
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenu m = bar.getMenu(i);
			menus += m.getText() + " ";
			for (int j = 0; j < m.getItemCount(); j++)
			{
				items.add(m.getItem(j).getAction());
				if (m.getItem(j).getText().equals("About"))
					about = m.getItem(j);
			}
		}
		assertEquals("File Settings Help ", menus);
		assertEquals(8, items.size());
		ArrayList<Action> buttons = new ArrayList<Action>();
		for (JButton b : Gui.all(w.getContentPane(), JButton.class, b -> b.getParent() instanceof JToolBar))
			buttons.add(b.getAction());
		// Containment both ways means the menus and the tool bar share one set of actions,
		// duplicates aside.
		assertTrue(buttons.containsAll(items) && items.containsAll(buttons));

		Gui.clickLater(about);
		JDialog d = Gui.dialog("About");
		assertTrue(Gui.message(d).toString().startsWith("Haploid evolutionary constructor (HEC)"));
		Gui.close(d);
		Gui.close(w);
	}
}

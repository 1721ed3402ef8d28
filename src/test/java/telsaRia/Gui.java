package telsaRia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import edu.uci.ics.jung.graph.Graph;

import elnoLix.SettingsModel;

import graphComponents.MyLink;
import graphComponents.MyNode;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the program's windows from a test, as a user does, on the event thread. */
public class Gui
{
	/** Starts the program as its main does and returns its main window. */
	public static ECMainWindow start() throws Exception
	{
		// invokeAndWait returns only after main has run, so the window is already among the
		// frames.
		onEdt(() -> ECMainWindow.main(new String[0]));
		for (Frame f : Frame.getFrames())
			if (f instanceof ECMainWindow)
				return (ECMainWindow) f;
		throw new AssertionError("no main window");
	}

	public static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	public static <T> T get(Callable<T> c) throws Exception
	{
		// One-element arrays carry the result and the exception out of the lambda. The exception
		// is rethrown on the test thread.
		Object[] ret = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { ret[0] = c.call(); } catch (Exception e) { ex[0] = e; }
		});
		if (ex[0] != null)
			throw ex[0];
		@SuppressWarnings("unchecked") T t = (T) ret[0];
		return t;
	}

	/** Clicks without waiting, for buttons that open a modal dialog. */
	public static void clickLater(AbstractButton b)
	{
		// A modal dialog blocks the click until it closes, so invokeAndWait here would hang the
		// test.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Clicks and waits for what the click does. */
	public static void click(AbstractButton b) throws Exception
	{
		onEdt(b::doClick);
	}

	public static void waitFor(BooleanSupplier condition) throws Exception
	{
		// Gives up after 20 s, evaluating the condition on the event thread every 50 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!get(condition::getAsBoolean))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** Waits for a shown dialog of that title and returns it. */
	public static JDialog dialog(String title) throws Exception
	{
		JDialog[] d = new JDialog[1];
		waitFor(() -> {
			// If several dialogs match, the last one in Window.getWindows order is returned.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					d[0] = (JDialog) w;
			return d[0] != null;
		});
		return d[0];
	}

	/** The message shown by the option pane of that dialog. */
	public static Object message(JDialog d) throws Exception
	{
		return get(() -> all(d, JOptionPane.class, p -> true).get(0).getMessage());
	}

	public static void close(Window w) throws Exception
	{
		onEdt(w::dispose);
	}

	public static <T extends Component> ArrayList<T> all(Container c, Class<T> type, Predicate<T> p)
	{
		ArrayList<T> ret = new ArrayList<T>();
		// Depth-first, parent before its children. The indexes the tests pass to get() depend on
		// this order.
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && p.test(type.cast(child)))
				ret.add(type.cast(child));
			if (child instanceof Container)
				ret.addAll(all((Container) child, type, p));
		}
		return ret;
	}

	/** The first button of that text in the container. */
	public static JButton button(Container c, String text) throws Exception
	{
		return get(() -> all(c, JButton.class, b -> text.equals(b.getText())).get(0));
	}

	/** The menu item of that text in the main window's menus. */
	public static JMenuItem menuItem(ECMainWindow w, String text)
	{
		// Only the top-level items of each menu are searched.
		for (int i = 0; i < w.getJMenuBar().getMenuCount(); i++)
		{
			JMenu m = w.getJMenuBar().getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j).getText().equals(text))
					return m.getItem(j);
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Answers the file chooser dialog of that title with the file. */
	public static void chooseFile(String title, File f) throws Exception
	{
		JDialog d = dialog(title);
		JFileChooser fc = get(() -> all(d, JFileChooser.class, c -> true).get(0));
		onEdt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	/** Loads the script through File/Load and waits for what it runs. */
	public static void load(ECMainWindow w, String script) throws Exception
	{
		File f = File.createTempFile("model", ".txt");
		// The file is deleted when the JVM exits.
		f.deleteOnExit();
		Files.write(f.toPath(), script.getBytes());
		// Load asks for approval only when a model is open, so this must be read before the click.
		// "No" goes on without saving.
		boolean open = !SettingsModel.getInstance().isEmpty();
		clickLater(menuItem(w, "Load"));
		if (open)
			click(button(dialog("Approval"), "No"));
		chooseFile("Open", f);
		JButton iterate = button(w.getPanel(), "Iterate ");
		// The title changes to the file's name and Iterate is enabled again once the script's runs
		// have finished.
		waitFor(() -> w.getTitle().startsWith(f.getName()) && iterate.isEnabled());
	}

	/** Runs n generations through the Iterate button and waits for the results. */
	public static void iterate(ECMainWindow w, int n, boolean stochastic) throws Exception
	{
		ECView v = w.getPanel();
		onEdt(() -> {
			// The first spinner of the view is the number of generations.
			all(v, JSpinner.class, s -> true).get(0).setValue(n);
			all(v, JCheckBox.class, c -> c.getText().equals("Allow stochastics")).get(0).setSelected(stochastic);
		});
		JButton iterate = button(v, "Iterate ");
		click(iterate);
		// Iterate is disabled while the run lasts, so being enabled again marks its end.
		waitFor(iterate::isEnabled);
	}

	/** A graph's edges as "source>dest:label", with ":produced" for a synthesis edge. */
	public static TreeSet<String> edges(Graph<MyNode, MyLink> g)
	{
		// A TreeSet gives a sorted, comparable string and drops duplicate edges.
		TreeSet<String> ret = new TreeSet<String>();
		for (MyLink l : g.getEdges())
			ret.add(g.getSource(l) + ">" + g.getDest(l) + ":" + l + (l.getDirection() ? ":produced" : ""));
		return ret;
	}

	/** A graph's vertices, sorted. */
	public static TreeSet<String> vertices(Graph<MyNode, MyLink> g)
	{
		return new TreeSet<String>(g.getVertices().stream().map(Object::toString).toList());
	}
}

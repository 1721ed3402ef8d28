package telsaRia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the program's windows from a test, as a user does, on the event thread. */
public class Gui
{
	/** Starts the program as its main does and returns its main window. */
	public static ECMainWindow start() throws Exception
	{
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
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Clicks and waits for what the click does. */
	public static void click(AbstractButton b) throws Exception
	{
		onEdt(b::doClick);
	}

	public static void waitFor(BooleanSupplier condition) throws Exception
	{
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
}

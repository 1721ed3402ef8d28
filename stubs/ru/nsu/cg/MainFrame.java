/*
 * Stand-in for the ru.nsu.cg window framework (outside code that no registry serves),
 * written from its callers in telsaRia.ECMainWindow: a frame with a menu bar and a tool bar,
 * whose menu items and tool-bar buttons call the frame's public methods by name.
 */
package ru.nsu.cg;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class MainFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	private JMenuBar menuBar = new JMenuBar();
	private JToolBar toolBar = new JToolBar();
	/** the menu items' actions, by their path "Menu/Item" */
	private HashMap<String, Action> actions = new HashMap<String, Action>();

	public MainFrame(int width, int height, String title)
	{
		super(title);
		setSize(width, height);
		setJMenuBar(menuBar);
		getContentPane().add(toolBar, BorderLayout.NORTH);
	}

	public void addSubMenu(String title, int mnemonic)
	{
		JMenu menu = new JMenu(title);
		menu.setMnemonic(mnemonic);
		menuBar.add(menu);
	}

	/**
	 * Adds the item "Menu/Item" to its menu; choosing it calls the frame's
	 * public method without arguments of the given name.
	 */
	public void addMenuItem(String path, String tooltip, int mnemonic, String icon, String methodName)
			throws SecurityException, NoSuchMethodException
	{
		final Method method = getClass().getMethod(methodName);
		String[] names = path.split("/");
		Action action = new AbstractAction(names[1])
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					method.invoke(MainFrame.this);
				}
				catch (IllegalAccessException ex)
				{
					throw new IllegalStateException(ex);
				}
				catch (InvocationTargetException ex)
				{
					throw new IllegalStateException(ex.getCause());
				}
			}
		};
		action.putValue(Action.SHORT_DESCRIPTION, tooltip);
		action.putValue(Action.MNEMONIC_KEY, mnemonic);
		URL url = getClass().getClassLoader().getResource(icon);
		if (url != null)
			action.putValue(Action.SMALL_ICON, new ImageIcon(url));
		for (int i = 0; i < menuBar.getMenuCount(); i++)
			if (menuBar.getMenu(i).getText().equals(names[0]))
				menuBar.getMenu(i).add(action);
		actions.put(path, action);
	}

	/** Adds a tool-bar button that does what the menu item of that path does. */
	public void addToolBarButton(String path)
	{
		toolBar.add(actions.get(path));
	}

	public void addToolBarSeparator()
	{
		toolBar.addSeparator();
	}
}

/*
 * Stand-in for the ru.nsu.cg window framework (outside code that no registry serves),
 * written from its callers in telsaRia.ECMainWindow: file choosers filtered to one extension.
 */
package ru.nsu.cg;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileUtils
{
	/** @return the chosen file, with ".extension" appended when its name lacks it, or null on cancel */
	public static File getSaveFileName(JFrame parent, String extension, String description)
	{
		JFileChooser chooser = makeChooser(extension, description);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		File f = chooser.getSelectedFile();
		if (!f.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
			f = new File(f.getPath() + "." + extension);
		return f;
	}

	/** @return the chosen file, or null on cancel */
	public static File getOpenFileName(JFrame parent, String extension, String description)
	{
		JFileChooser chooser = makeChooser(extension, description);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile();
	}

	private static JFileChooser makeChooser(String extension, String description)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
		return chooser;
	}
}

/*
 * A titled panel with a top button above a vertically scrolling column of buttons, each labelled
 * with the caption and a running number. addButton and removeButton grow and shrink the inner
 * panel's preferred height by one button plus gap, so the scroll range matches the buttons shown.
 * Callers attach the top button's action with setTopButtonListener and set the caption with
 * setCaption.
 */
package obraRa;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class ButtonListPane extends JPanel
{
	private static final long serialVersionUID = 6386585514741763404L;
	
	protected String title;
	protected String caption;
	private JButton button;	
	private JScrollPane scroll;
	
	protected JPanel panel;
	protected ArrayList<JButton> bList;
	
	protected int gap = 5;
	
	public void addButton(JButton entry)
	{
		Dimension initPrefSize = panel.getPreferredSize();
		
		bList.add(entry);
		panel.setPreferredSize
		(
			new Dimension
			(
				initPrefSize.width, 
				initPrefSize.height + entry.getPreferredSize().height + gap
			)
		);
		
		// The first button gets "caption 1". Each later one takes the number after the first space
		// of the previous button's text, plus 1: "Gene 4" gives "Gene 5". This relies on the
		// caption containing no space, and numbers freed by removal are not reused.
		int lastIndex = bList.size() - 1;
		if(lastIndex > 0)
		{
			String s = bList.get(lastIndex - 1).getText();
			String ss[] = s.split(" ");
			int res = 1 + Integer.parseInt(ss[1]);
			bList.get(lastIndex).setText(caption + " " + res);
		}
		else
		{
			bList.get(lastIndex).setText(caption + " " + (lastIndex+1));
		}
				
		panel.add(entry);
		panel.revalidate();
		panel.repaint();
	}
	
	/**
	 * Shrinks the height by the same amount addButton added for this entry.
	 */
	public void removeButton(JButton entry)
	{
		Dimension initPrefSize = panel.getPreferredSize();
		
		bList.remove(entry);
		
		panel.setPreferredSize
		(
			new Dimension
			(
				initPrefSize.width, 
				initPrefSize.height - (entry.getPreferredSize().height + gap)
			)
		);
		
		panel.remove(entry);
		panel.revalidate();
		panel.repaint();
	}
	
	protected void setCaption(String text)
	{
		caption = text;
	}

	public void setTopButtonListener(ActionListener listener)
	{
		button.addActionListener(listener);
	}
	
	public ButtonListPane(String heading)
	{
		title = heading;
		caption = "";
		TitledBorder tb = 
			BorderFactory.createTitledBorder
			(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				title
			);
		
		CompoundBorder cb = BorderFactory.createCompoundBorder
		(
			BorderFactory.createEmptyBorder(10, 10, 5, 10), 
			tb
		);
		
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
				
		button = new JButton(title);
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		scroll = new JScrollPane
		(
			panel, 
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);
		
		// The column starts at 240 by 170 inside a 250 by 200 scroll pane.
		panel.setPreferredSize(new Dimension(240, 170));
		scroll.setPreferredSize(new Dimension(250, 200));
		
		bList = new ArrayList<JButton>(1);
		
		add(button, 0);
		add(scroll, 1);
		setBorder(cb);
	}
	
	/**
	 * The size goes to the scroll pane, and the column is made 10 narrower and 30 shorter, e.g.
	 * 250 by 200 gives 240 by 170; the pane's own preferred size is not set.
	 */
	@Override
	public void setPreferredSize(Dimension size)
	{
		scroll.setPreferredSize(size);
		
		Dimension panelSize = 
			new Dimension
			(
				size.width - 10,
				size.height - 30
			);
		
		panel.setPreferredSize(panelSize);
	}
}

/*
 * Action that opens a modal dialog with one radio button per population taken from the
 * SettingsModel singleton. On Ok it passes the chosen 1-based population number to
 * AlleleHistograms.drawIt. Nothing opens when the settings model reports empty. Each action builds
 * a new dialog and button group, replacing the fields.
 */
package telsaRia;

import elnoLix.SettingsModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.jfree.ui.RefineryUtilities;

public class SelPopButton implements ActionListener {
	private AlleleHistograms	alHist;
	private JDialog				jd;
	private ButtonGroup			group;	
	private JButton				jbOk;
	private JButton				jbCancel;
	private JFrame				frame;
	
	public SelPopButton(AlleleHistograms ah, JFrame fr) {
		alHist = ah;
		frame = fr;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SettingsModel sm = SettingsModel.getInstance();
		if (sm.isEmpty())
			return;
		// The dialog is modal, so setVisible at the end blocks until the dialog is closed or
		// disposed.
		jd = new JDialog(frame, "Select population", true);
		JPanel mainPanel = new JPanel();
		BoxLayout bl = new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS);
		mainPanel.setLayout(bl);
		JPanel groupPanel = new JPanel();
		BoxLayout bl2 = new BoxLayout(groupPanel, BoxLayout.PAGE_AXIS);
		groupPanel.setLayout(bl2);
		// Labels are numbered from 1 to pop_count; a count of zero gives an empty list.
		int pop_count = sm.getCountOfPopulations();
		JRadioButton[] rb = new JRadioButton[pop_count];
		group = new ButtonGroup();
		for (int i=0; i<pop_count; i++) {
			rb[i] = new JRadioButton("Population "+(i+1));
			group.add(rb[i]);
			groupPanel.add(rb[i]);
		}
		JPanel butPanel = new JPanel();
		jbOk = new JButton("Ok");
		jbOk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Buttons are enumerated in the order they were added, so the counter i equals the
				// label number. With nothing selected pop_num stays 1; choosing "Population 3"
				// gives 3.
				int pop_num = 1;
				int i = 1;
				Enumeration<AbstractButton> e = group.getElements();
				while (e.hasMoreElements()) {
					if (e.nextElement().isSelected())
						pop_num = i;
					i++;
				}
				alHist.drawIt(pop_num);
				jd.dispose();
			}
		});
		jbCancel = new JButton("Cancel");
		jbCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jd.dispose();
			}
		});
		butPanel.add(jbOk);
		butPanel.add(jbCancel);
		JScrollPane jsp = new JScrollPane(groupPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(160, 200));
		mainPanel.add(jsp);
		mainPanel.add(butPanel);
		jd.add(mainPanel);
		jd.pack();
		RefineryUtilities.centerFrameOnScreen(jd);
		jd.setVisible(true);
	}

}

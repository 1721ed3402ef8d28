/*
 * Builds and shows a modal dialog each time an action event arrives, where the user picks a
 * population, gene, source allele value, target value and mutant proportion. Ok turns these into
 * one "mutation = ..." line that is appended to the shared SettingsModel script and to its
 * history. The gene and from combo boxes are rebuilt in a cascade: choosing a population replaces
 * the gene box, and the new gene box's listener replaces the from box. The grid constraints in c
 * must exist before the first population is selected, because these listeners re-add the replaced
 * boxes at c[1][1] and c[2][1].
 */
package dormeRio;

import elnoLix.SettingsModel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jfree.ui.RefineryUtilities;

import obraRa.AlleleSpinner;
import obraRa.BigNumberSpinner;

/**
 * Action handler for the mutation dialog box. Operates with pop# combo box,
 * gene combo box, from combo box, to spinner and
 * mutants' proportion big number.
 *
 */
public class Mutate implements ActionListener
{
	/**The owner frame of the dialog
	 */
	private Frame owner;
	/**
	 * @uml.property  name="jd"
	 * @uml.associationEnd  
	 */
	private JDialog jd;
	/**
	 * @uml.property  name="panel"
	 * @uml.associationEnd  
	 */
	private JPanel panel;
	/**Combo box for choosing population
	 * @uml.property  name="popcb"
	 * @uml.associationEnd  
	 */
	private JComboBox popcb;
	/**Combo box to choose the gene
	 * @uml.property  name="genecb"
	 * @uml.associationEnd  
	 */
	private JComboBox genecb;
	/**Combo box to choose the from value
	 * @uml.property  name="fromcb"
	 * @uml.associationEnd  
	 */
	private JComboBox fromcb;
	/**
	 * @uml.property  name="tosp"
	 * @uml.associationEnd  
	 */
	private JSpinner tosp;
	/**
	 * @uml.property  name="countbns"
	 * @uml.associationEnd  
	 */
	private BigNumberSpinner countbns;
	/**
	 * @uml.property  name="jbOk"
	 * @uml.associationEnd  
	 */
	private JButton jbOk,
	/**
	 * @uml.property  name="jbCancel"
	 * @uml.associationEnd  
	 */
	jbCancel;
	/**
	 * @uml.property  name="c"
	 * @uml.associationEnd  
	 */
	private GridBagConstraints[][] c;

	/**
	 * Creates new object.
	 * @param ow The owner Frame of the dialog.
	 */
	public Mutate(Frame ow)
	{
		// Kept only as the owner of the modal dialog created on each action.
		owner = ow;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		SettingsModel sm = SettingsModel.getInstance();
		if (sm.isEmpty())
			return;
		// Modal, so setVisible(true) at the end blocks until Ok or Cancel disposes the dialog.
		jd = new JDialog(owner, "Mutate settings", true);

		JLabel pop = new JLabel("Population's number");
		JLabel gene = new JLabel("Gene");
		JLabel from = new JLabel("From");
		JLabel to = new JLabel("To");
		JLabel count = new JLabel("Mutants' proportion (count parameter)");

		int pop_count = sm.getCountOfPopulations();
		// Items are 1-based population numbers, while getSelectedIndex stays 0-based; with 3
		// populations the items are 1, 2, 3 and choosing 2 gives index 1.
		Integer[] items = new Integer[pop_count];
		for (int i = 0; i < pop_count; i++)
		{
			items[i] = new Integer(i + 1);
		}
		popcb = new JComboBox(items);

		// Empty placeholders that hold the grid cells until the first population selection
		// replaces them.
		genecb = new JComboBox();
		fromcb = new JComboBox();

		panel = new JPanel();
		GridBagLayout lt = new GridBagLayout();
		panel.setLayout(lt);

		popcb.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// replace the gene combo box with the genes of the selected population
				panel.remove(genecb);
				JComboBox source = (JComboBox) e.getSource();
				// The 0-based index is what getGenesList and getAlleleList expect.
				int pop_num = source.getSelectedIndex();
				String[] items = new String[1];
				items = SettingsModel.getInstance().getGenesList(pop_num).toArray(
						items);
				genecb = new JComboBox(items);
				panel.add(genecb, c[1][1]);
				panel.revalidate();

				// Each rebuilt gene box needs its own listener, since the old box and its listener
				// are dropped.
				genecb.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						panel.remove(fromcb);
						int pop_num = popcb.getSelectedIndex();
						JComboBox source = (JComboBox)e.getSource();
						Float[] fitems = SettingsModel.getInstance().getAlleleList(pop_num, (String)source.getSelectedItem());
						fromcb = new JComboBox(fitems);
						panel.add(fromcb, c[2][1]);
						panel.revalidate();
					}
				});

				// Selecting the first gene fires the listener above, so the from box is filled
				// whenever the population changes.
				genecb.setSelectedIndex(0);
			}
		});

		tosp = new JSpinner(AlleleSpinner.getValueModel());
		// The fraction ranges from 0 to 9.99 in steps of 0.01 and starts at 1; the exponent ranges
		// from -20 to 0 and starts at -20, so the default proportion is 1e-20.
		countbns = new BigNumberSpinner(new SpinnerNumberModel(1,
				0, 9.99, 0.01), new SpinnerNumberModel(-20, -20,
				0, 1));
		countbns.addMaxOneListener();

		jbOk = new JButton("Ok");
		jbOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("mutation = pop:");
				// Writes the 1-based population number from the item, not the selected index.
				sb.append(((Integer) popcb.getSelectedItem()).intValue());
				sb.append("; gene_type:");
				// The first character of the gene name is the type, and the rest is parsed and
				// decremented to a 0-based sub_num; "A3" gives gene_type:A and sub_num:2.
				sb.append(((String) genecb.getSelectedItem()).charAt(0));
				sb.append("; sub_num:");
				int x =
					Integer.parseInt(((String) genecb.getSelectedItem()).substring(1));
				x--;
				sb.append(x);
				sb.append("; from:");
				sb.append(((Float) fromcb.getSelectedItem()).floatValue());
				sb.append("; to:");
				sb.append(Float.parseFloat(tosp.getValue().toString()));
				sb.append("; count:");
				sb.append(countbns.getFracValue());
				sb.append("e");
				// Negative exponents carry their own minus sign, and zero or positive ones get an
				// explicit '+', so exponent 0 is written as "e+0".
				int v = countbns.getExpValue();
				sb.append((v >= 0 ? "+" : "") + v);

				// updating application's state when user clicks "Ok"
				SettingsModel sm = SettingsModel.getInstance();
				// The line is appended to the current script list, which is then stored back
				// through setScript.
				ArrayList<String> script = sm.getScript();
				script.add(sb.toString());
				sm.setScript(script);

				sm.addScriptToHistory(sb);
				jd.dispose();				
			}
		});
		jbCancel = new JButton("Cancel");
		jbCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jd.dispose();
			}
		});

		// Six rows of label (column 0) and control (column 1), with Ok and Cancel on row 5; kept
		// as a field so the listeners can reuse the cells.
		c = new GridBagConstraints[6][2];
		c[0][0] = new GridBagConstraints();
		c[0][0].gridy = 0;
		c[0][0].gridx = 0;
		c[0][0].insets = new Insets(5, 5, 5, 5);
		panel.add(pop, c[0][0]);

		c[0][1] = new GridBagConstraints();
		c[0][1].gridy = 0;
		c[0][1].gridx = 1;
		c[0][1].insets = new Insets(5, 5, 5, 5);
		panel.add(popcb, c[0][1]);

		c[1][0] = new GridBagConstraints();
		c[1][0].gridy = 1;
		c[1][0].gridx = 0;
		c[1][0].insets = new Insets(5, 5, 5, 5);
		panel.add(gene, c[1][0]);

		c[1][1] = new GridBagConstraints();
		c[1][1].gridy = 1;
		c[1][1].gridx = 1;
		c[1][1].insets = new Insets(5, 5, 5, 5);
		panel.add(genecb, c[1][1]);

		c[2][0] = new GridBagConstraints();
		c[2][0].gridy = 2;
		c[2][0].gridx = 0;
		c[2][0].insets = new Insets(5, 5, 5, 5);
		panel.add(from, c[2][0]);

		c[2][1] = new GridBagConstraints();
		c[2][1].gridy = 2;
		c[2][1].gridx = 1;
		c[2][1].insets = new Insets(5, 5, 5, 5);
		panel.add(fromcb, c[2][1]);

		c[3][0] = new GridBagConstraints();
		c[3][0].gridy = 3;
		c[3][0].gridx = 0;
		c[3][0].insets = new Insets(5, 5, 5, 5);
		panel.add(to, c[3][0]);

		c[3][1] = new GridBagConstraints();
		c[3][1].gridy = 3;
		c[3][1].gridx = 1;
		c[3][1].insets = new Insets(5, 5, 5, 5);
		panel.add(tosp, c[3][1]);

		c[4][0] = new GridBagConstraints();
		c[4][0].gridy = 4;
		c[4][0].gridx = 0;
		c[4][0].insets = new Insets(5, 5, 5, 5);
		panel.add(count, c[4][0]);

		c[4][1] = new GridBagConstraints();
		c[4][1].gridy = 4;
		c[4][1].gridx = 1;
		c[4][1].insets = new Insets(5, 5, 5, 5);
		panel.add(countbns, c[4][1]);

		c[5][0] = new GridBagConstraints();
		c[5][0].gridy = 5;
		c[5][0].gridx = 0;
		c[5][0].insets = new Insets(5, 5, 5, 5);
		panel.add(jbOk, c[5][0]);

		c[5][1] = new GridBagConstraints();
		c[5][1].gridy = 5;
		c[5][1].gridx = 1;
		c[5][1].insets = new Insets(5, 5, 5, 5);
		panel.add(jbCancel, c[5][1]);

		// Starts the cascade that fills the gene and from boxes; it must come after all components
		// are placed.
		popcb.setSelectedIndex(0);

		jd.add(panel);
		// Sizes the dialog to its components before centering it on the screen.
		jd.pack();
		RefineryUtilities.centerFrameOnScreen(jd);
		jd.setVisible(true);
	}
}

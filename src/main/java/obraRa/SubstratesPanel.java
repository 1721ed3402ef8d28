/*
 * Builds a Swing panel for editing substrates: a quantity spinner plus a horizontally scrolling
 * row of numbered BigNumberSpinner entries for initial concentrations, and a second row for inflow
 * concentrations when the type is NONSPECIFIC. QuantityListener keeps the label and spinner lists,
 * the panels' children and the panels' preferred widths in step with the quantity, adding or
 * removing entries at the end. When an existing model is edited, the constructor sets the quantity
 * from the SettingsModel singleton, which makes the listener build that many entries before their
 * values are loaded; the quantity then cannot go below that loaded count.
 */
package obraRa;

import elnoLix.BigNumber;
import elnoLix.SettingsModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SubstratesPanel {
	
	public static final int NONSPECIFIC = 0;
	public static final int SPECIFIC = 1;
	
	/**
	 * Width in pixels of one label-plus-spinner entry, used to grow or shrink the entry panels'
	 * preferred width; it is static, so each new instance recomputes it for all.
	 */
	private static int entryWidth;
	
	public JPanel panel;
	
	private int type;
	private boolean isNewModel;
	
	private ArrayList<JLabel> itc;
	private ArrayList<BigNumberSpinner> itcs;
	private JPanel initialPanel;
	private JScrollPane initialSP;
	private ArrayList<JLabel> ifc;
	private ArrayList<BigNumberSpinner> ifcs;
	private JPanel inflowPanel;
	private JScrollPane inflowSP;
	
	private JSpinner qnSpinner;
	
	/**
	 * Lowest quantity the listener allows; it stays 0 for a new model, so only the spinner's own
	 * minimum of 1 applies.
	 */
	private int initialQuantity;

	protected int getSubstratesNumber() {
		return (Integer) this.qnSpinner.getValue();
	}

	protected ArrayList<BigNumberSpinner> getItcs() {
		return this.itcs;
	}

	/**
	 * Inflow spinners exist only for NONSPECIFIC; SPECIFIC callers get null.
	 */
	protected ArrayList<BigNumberSpinner> getIfcs() {
		if (this.type == NONSPECIFIC)
			return this.ifcs;
		else
			return null;
	}

	public SubstratesPanel(int t, boolean inm) {
		// Only the two constants are accepted; any other value fails before any component is
		// built.
		if (t != NONSPECIFIC && t != SPECIFIC) throw new IllegalArgumentException();
		this.type = t;
		this.isNewModel = inm;
		
		this.panel = new JPanel();
		TitledBorder tb = BorderFactory.createTitledBorder(
							BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
							((this.type == NONSPECIFIC)?"Nonspecific":"Specific") + " substrates");
		CompoundBorder cb = BorderFactory.createCompoundBorder(
								BorderFactory.createEmptyBorder(10, 10, 5, 10), tb);
		
		GridBagLayout lt = new GridBagLayout();
		lt.rowWeights = new double[]{1, 1, 1, 1, Double.MIN_VALUE};
		lt.columnWeights = new double[]{1, 1, Double.MIN_VALUE};
		this.panel.setLayout(lt);
		
		{ // first row
			JLabel quan = new JLabel("Quantity");
			
			SpinnerModel model = new SpinnerNumberModel(1, 1, 100, 1);
			
			this.qnSpinner = new JSpinner(model);
			// The listener is attached before the spinner is filled from the model, so the
			// setValue call further down also builds the matching entries.
			this.qnSpinner.addChangeListener(new QuantityListener());
			
			GridBagConstraints c00 = new GridBagConstraints();
			c00.gridy = 0;
			c00.gridx = 0;
			c00.insets = new Insets(5, 5, 5, 5);
			this.panel.add(quan, c00);
			
			GridBagConstraints c01 = new GridBagConstraints();
			c01.gridy = 0;
			c01.gridx = 1;
			c01.insets = new Insets(5, 5, 5, 5);
			this.panel.add(this.qnSpinner, c01);
		}
		
		{ // second row
			JLabel initConc = new JLabel("Initial concentrations");
			
			this.initialPanel = new JPanel();
			this.itc = new ArrayList<JLabel> (1);
			this.itcs = new ArrayList<BigNumberSpinner> (1);
			
			this.itc.add(new JLabel("1 : "));
			
			// The first entry is built from two models: a decimal one from 0 to 9.99 in steps of
			// 0.01 starting at 1, and an integer one from -20 to 4 starting at -4; entries added
			// later use the no-argument constructor.
			BigNumberSpinner sp = new BigNumberSpinner(
					new SpinnerNumberModel(1., 0., 9.99, 0.01),
					new SpinnerNumberModel(-4, -20, 4, 1));
			this.itcs.add(sp);
			
			this.initialPanel.add(this.itc.get(0));
			this.initialPanel.add(this.itcs.get(0));
			
			// Entry width is the spinner width plus 1.73 times the label width, rounded by adding
			// 0.5 before truncation; for example, a 120 px spinner and a 20 px label give 120 +
			// (int)(34.6 + 0.5) = 155.
			entryWidth = this.itcs.get(0).getPreferredSize().width + 
				(int)(1.73 * this.itc.get(0).getPreferredSize().width + 0.5);
					
			this.initialSP = new JScrollPane(this.initialPanel, 
					JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// A fixed preferred width on the inner panel, later changed by entryWidth per entry,
			// lets the scroll pane scroll sideways instead of wrapping the panel's flow layout;
			// vertical scrolling is disabled.
			this.initialPanel.setPreferredSize(new Dimension(240, 20));
			this.initialSP.setPreferredSize(new Dimension(250, 60));
			
			GridBagConstraints c10 = new GridBagConstraints();
			c10.gridy = 1;
			c10.gridx = 0;
			c10.insets = new Insets(5, 5, 5, 5);
			this.panel.add(initConc, c10);
			
			GridBagConstraints c11 = new GridBagConstraints();
			c11.gridy = 1;
			c11.gridx = 1;
			c11.insets = new Insets(5, 5, 5, 5);
			c11.fill = GridBagConstraints.BOTH;
			this.panel.add(this.initialSP, c11);
		}
		
		JLabel inflowConc = null;
		this.ifc = null; 
		this.inflowPanel = null;
		this.inflowSP = null;
		if ( this.type == NONSPECIFIC ) {
			inflowConc = new JLabel("Inflow concentrations");
			this.inflowPanel = new JPanel();
			this.ifc = new ArrayList<JLabel> (1);
			this.ifcs = new ArrayList<BigNumberSpinner> (1);
			
			this.ifc.add(new JLabel("1: "));

			BigNumberSpinner sp = new BigNumberSpinner(
					new SpinnerNumberModel(1., 0., 9.99, 0.01),
					new SpinnerNumberModel(-3, -20, 4, 1));
			this.ifcs.add(sp);
			
			this.inflowPanel.add(this.ifc.get(0));
			this.inflowPanel.add(this.ifcs.get(0));
			this.inflowSP = new JScrollPane(this.inflowPanel,
					JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.inflowPanel.setPreferredSize(new Dimension(240, 20));
			this.inflowSP.setPreferredSize(new Dimension(250, 60));
		}
		
		{
			GridBagConstraints c20 = new GridBagConstraints();
			c20.gridy = 2;
			c20.gridx = 0;
			c20.insets = new Insets(5, 5, 5, 5);
			
			// For SPECIFIC the third grid row stays empty.
			if ( this.type == NONSPECIFIC ) {
				this.panel.add(inflowConc, c20);
				
				GridBagConstraints c21 = new GridBagConstraints();
				c21.gridy = 2;
				c21.gridx = 1;
				c21.insets = new Insets(5, 5, 5, 5);
				c21.fill = GridBagConstraints.BOTH;
				this.panel.add(this.inflowSP, c21);
			}
		}
		
		this.panel.setBorder(cb);
		
		if (this.isNewModel == false) { // fill components with values from model
		
			SettingsModel sm = SettingsModel.getInstance();
			BigNumber bn = null;
			ArrayList<SettingsModel.NonspecificSubstrate> subsN = null;
			ArrayList<SettingsModel.SpecificSubstrate> subsS = null;
			
			if (this.type == NONSPECIFIC) {
				this.initialQuantity = sm.getCountOfNonspecificSubstrates();
				subsN = sm.getNSubstrates();
			}
			else {
				this.initialQuantity = sm.getCountOfSpecificSubstrates();
				subsS = sm.getSSubstrates();
			}
			
			// This is where initialQuantity must already be set: the change event adds
			// initialQuantity - 1 entries, so the loops below find one spinner per substrate. If
			// the count is 1 the value does not change, and the single built entry is used.
			qnSpinner.setValue(new Integer(this.initialQuantity));
			
			// Entry i takes the i-th substrate from the model list, so that list must hold at
			// least as many items as the count.
			for (int i = 0; i < this.itcs.size(); i++) {
				if (this.type == NONSPECIFIC)
					bn = subsN.get(i).initialConcentration;
				else
					bn = subsS.get(i).initialConcentration;
		
				this.itcs.get(i).setValue(bn);
			}
			
			if (this.type == NONSPECIFIC) {
				for (int i = 0; i < this.ifcs.size(); i++) {
					bn = subsN.get(i).inflowConcentration;
					this.ifcs.get(i).setValue(bn);
				}
			}			
		}
		
	}
	
	private class QuantityListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			JSpinner spinner = (JSpinner)e.getSource();
			Integer value = (Integer)spinner.getValue();
			
			// Resetting the value fires a fresh event that does the resizing, so this call returns
			// early to avoid working twice.
			if (value < initialQuantity) {
				spinner.setValue( SubstratesPanel.this.initialQuantity );
				
				return;
			}
			
			Dimension dinit = initialPanel.getPreferredSize();
			Dimension dinflow = null;
			if (type == NONSPECIFIC)
				dinflow = inflowPanel.getPreferredSize();
				
			// The difference is measured against the current number of entries, not the previous
			// spinner value, so the lists always end up holding exactly value entries.
			int diff = value - itc.size();
			
			if ( diff > 0 ) { // Adding new components
				
				// Width grows by diff entries; for example, going from 2 to 5 with entryWidth 155
				// adds 465 px to the current preferred width.
				initialPanel.setPreferredSize(new Dimension(diff * entryWidth + dinit.width, dinit.height));
				if (type == NONSPECIFIC)
					inflowPanel.setPreferredSize(new Dimension(diff * entryWidth + dinflow.width, dinflow.height));
				
				for (int i = 0; i < diff; i++) {
					JLabel lab = new JLabel(String.valueOf(1 + itc.size()) + ": ");
					BigNumberSpinner spin = new BigNumberSpinner();
					itc.add(lab);
					itcs.add(spin);
					
					int lastIndex = itc.size() - 1;
					initialPanel.add(itc.get(lastIndex));
					initialPanel.add( itcs.get(lastIndex) );
					if (type == NONSPECIFIC) {
						JLabel lab1 = new JLabel(String.valueOf(1 + ifc.size()) + ": ");
						BigNumberSpinner spin1 = new BigNumberSpinner();
						ifc.add(lab1);
						ifcs.add(spin1);
						
						// Uses the index taken from the initial list, which relies on both list
						// pairs always having the same length.
						inflowPanel.add(ifc.get(lastIndex));
						inflowPanel.add(ifcs.get(lastIndex));
					}
				}
				
				initialPanel.revalidate();
				if (type == NONSPECIFIC)
					inflowPanel.revalidate();
				
				return;
			}
			
			if ( diff < 0 ) { // Removing components
				
				// diff is negative here, so the same formula shrinks the width.
				initialPanel.setPreferredSize(new Dimension(diff * entryWidth + dinit.width, dinit.height));
				if (type == NONSPECIFIC)
					inflowPanel.setPreferredSize(new Dimension(diff * entryWidth + dinflow.width, dinflow.height));
				
				for (int i = 0; i < -diff; i++) {
					// The index is recomputed each pass because the lists shrink by one per
					// iteration; entries always go from the end.
					int lastIndex = itc.size() - 1;
					initialPanel.remove(itc.get(lastIndex));
					initialPanel.remove(itcs.get(lastIndex) );
					initialPanel.revalidate();
					initialPanel.repaint();
					itc.remove(lastIndex);
					itcs.remove(lastIndex);
					if (type == NONSPECIFIC) {
						inflowPanel.remove(ifc.get(lastIndex));
						inflowPanel.remove(ifcs.get(lastIndex));
						inflowPanel.revalidate();
						inflowPanel.repaint();
						ifc.remove(lastIndex);
						ifcs.remove(lastIndex);						
					}
				}
				
				return;
			}
			
		}
		
	}

}

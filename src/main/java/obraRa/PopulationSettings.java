/*
 * Builds and runs a modal dialog for creating or editing one population: spinners for the numeric
 * parameters, combo boxes for the trophic and synthesis strategies, and three gene panes. In
 * CHANGE_OR_DELETE mode the constructor fills these controls from the prototype button's
 * Population; in ADD mode they keep their model defaults. The Ok, Cancel and Delete buttons all go
 * to actionPerformed. Ok assembles a fresh Population from the controls and panes and hands it to
 * the prototype, Cancel drops the prototype only when adding, and Delete removes it. The
 * constructor only builds the window; showDialog must be called afterwards to display it.
 */
package obraRa;

import elnoLix.BadDataException;
import elnoLix.Increasers;
import elnoLix.SettingsModel;
import elnoLix.SynthesisStrategies;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.ui.RefineryUtilities;

/**
 * Serves as the listener for its own three buttons, and the prototype PopButton is both the source
 * of the starting values and the receiver of the result.
 */
public class PopulationSettings implements ActionListener {
	/**
	 * These are the only popType values the constructor accepts.
	 */
	public static final int ADD = 0; public static final int CHANGE_OR_DELETE = 1;

	/**
	 * ownerPane holds the prototype button and is asked to remove it on Cancel in ADD mode or on
	 * Delete.
	 */
	private JDialog owner; private ButtonListPane ownerPane; private PopButton prototype;
    private JDialog popsetdialog;
    private int type;
    private boolean isDeletable;

    private JButton ok, cancel, delete;

    /**
     * One pane per gene type; on Ok their bList sizes decide how many genes are read back.
     */
    private AddGenePane NSutil, Sutil, Ssynth;
    private BigNumberSpinner sizeSp;
    private JComboBox tstratCB, sstratCB;
    private BigNumberSpinner deathCoeffSp, flowCoeffSp, consRateNSSp, consRateSSSp, synthRateSp;


    protected JDialog getPopSetDialog() { return popsetdialog; }
    protected JDialog getOwner() { return owner; }
    protected ButtonListPane getOwnerPane() { return ownerPane; }
    protected int getType() { return type; }
    protected boolean isDeletable() { return isDeletable; }

    public PopulationSettings(JDialog dialogOwner, ButtonListPane paneOwner, int popType, boolean deletable, PopButton proto){
    	// Rejects the type before any field is set, so no dialog is built for a bad value.
    	if (popType != ADD && popType != CHANGE_OR_DELETE) throw new IllegalArgumentException();

    	prototype = proto; 
    	owner = dialogOwner; ownerPane = paneOwner; //removing from paneOwner is implemented in it
    	type = popType;
    	isDeletable = deletable;
    	String title = null;
    	if (type == ADD) title = "Add population";
    	else title = "Change/delete population";
    	popsetdialog = new JDialog(owner, title);
        popsetdialog.setModal(true);
        popsetdialog.addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowClosing(WindowEvent e) {
        		// Routing the close through cancel makes closing the window behave exactly like
        		// Cancel, including removal of an ADD-mode prototype, and cancel's handler already
        		// disposes the dialog.
        		cancel.doClick(); //do not add here any window disposers!
        	}
        });

        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
        JLabel inv = new JLabel("Please specify population settings");

        //general population settings panel
        JPanel genPopSets = new JPanel();
        TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "General population settings");
        CompoundBorder cb = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), tb);
        GridBagLayout lt = new GridBagLayout();
        genPopSets.setLayout(lt);
        JLabel size = new JLabel("Size (number of cells)");
        // The model runs from 0 to 20 in steps of 1, starting at 6; on Ok the spinner is read back
        // as a fraction and an exponent.
        SpinnerModel szExpModel = new SpinnerNumberModel(6, 0, 20, 1);
        sizeSp = new BigNumberSpinner(null, szExpModel);
        JLabel tstrat = new JLabel("Trophic strategy");
        String[] items = Increasers.getGenuineIncreasers();
        tstratCB = new JComboBox(items);
        JLabel sstrat = new JLabel("Synthesis strategy");
        //synthesis strategies: from SynthesisStrategies
        String[] synthItems = SynthesisStrategies.getGenuineSynthesisStrategies();
        sstratCB = new JComboBox(synthItems);
        JLabel deathCoeff = new JLabel("Death coefficient");
        // Starts at -15 within -20 to -10, so the default lies in the middle of the allowed range.
        deathCoeffSp = new BigNumberSpinner(null, new SpinnerNumberModel(-15, -20, -10, 1)); //0 excluded
        deathCoeffSp.addMaxOneListener();
        JLabel flowCoeff = new JLabel("Flow coefficient");
        // Allows -20 up to 0 and starts at -1, the top of the range less one.
        flowCoeffSp = new BigNumberSpinner(null, new SpinnerNumberModel(-1, -20, 0, 1)); //0 excluded
        flowCoeffSp.addMaxOneListener();
        JLabel consRateNS = new JLabel("Consumption rate (nonspecific substrates)");
        consRateNSSp = new BigNumberSpinner(null, new SpinnerNumberModel(6, 5, 7, 1)); //middle: 6; minimum: 5 (10^5); maximum: 7 (10^7)
        JLabel consRateSS = new JLabel("Consumption rate (specific substrates)");
        consRateSSSp = new BigNumberSpinner(null, new SpinnerNumberModel(6, 5, 7, 1));
        JLabel synthRate = new JLabel("Synthesis rate");
        // The synthesis rate starts at 5 and may go one step lower than the consumption rates,
        // down to 4, and up to 7.
        synthRateSp = new BigNumberSpinner(null, new SpinnerNumberModel(5, 4, 7, 1));
        
        // Overwrites the model defaults with the stored population's values, so editing starts
        // from what was saved.
        if (type == CHANGE_OR_DELETE) { //set defaults
        	SettingsModel.Population pop = prototype.getPopulation();
        	sizeSp.setValue(pop.getSize());
        	String str = pop.getTrophicStrategy();
        	int inc = -1;
        	try {
        		inc = Increasers.getIndex(str, true);
        	} catch (BadDataException e1) {
        		e1.printStackTrace();
        		// For example, with three genuine strategies the stored name becomes item 3 of 4,
        		// and that index is selected below.
        		tstratCB.addItem(str); //kept selectable, so that Ok keeps it
        		inc = tstratCB.getItemCount() - 1;
        	}
        	tstratCB.setSelectedIndex(inc);
        	int sy = -1;
        	String sys = pop.getSynthStrategy();
        	try {
        		sy = SynthesisStrategies.getIndex(sys);
        	} catch (BadDataException e1) {
        		e1.printStackTrace();
        		// Same fallback as for the trophic strategy: an unknown name is appended as the
        		// last item and selected.
        		sstratCB.addItem(sys);
        		sy = sstratCB.getItemCount() - 1;
        	}
        	sstratCB.setSelectedIndex(sy);
        	deathCoeffSp.setValue(pop.getDeath_coeff());
        	flowCoeffSp.setValue(pop.getFlow_coeff());
        	consRateNSSp.setValue(pop.getCons_rate_ns());
        	consRateSSSp.setValue(pop.getCons_rate_ss());
        	synthRateSp.setValue(pop.getSynth_rate());
        }
        //adding labels and fields to the grid
        GridBagConstraints c00 = new GridBagConstraints(); c00.gridy = 0; c00.gridx = 0; c00.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(size, c00);
        GridBagConstraints c01 = new GridBagConstraints(); c01.gridy = 0; c01.gridx = 1; c01.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(sizeSp, c01);
        GridBagConstraints c10 = new GridBagConstraints(); c10.gridy = 1; c10.gridx = 0; c10.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(tstrat, c10);
        GridBagConstraints c11 = new GridBagConstraints(); c11.gridy = 1; c11.gridx = 1; c11.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(tstratCB, c11);
        GridBagConstraints c20 = new GridBagConstraints(); c20.gridy = 2; c20.gridx = 0; c20.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(sstrat, c20);
        GridBagConstraints c21 = new GridBagConstraints(); c21.gridy = 2; c21.gridx = 1; c21.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(sstratCB, c21);
        GridBagConstraints c30 = new GridBagConstraints(); c30.gridy = 3; c30.gridx = 0; c30.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(deathCoeff, c30);
        GridBagConstraints c31 = new GridBagConstraints(); c31.gridy = 3; c31.gridx = 1; c31.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(deathCoeffSp, c31);
        GridBagConstraints c40 = new GridBagConstraints(); c40.gridy = 4; c40.gridx = 0; c40.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(flowCoeff, c40);
        GridBagConstraints c41 = new GridBagConstraints(); c41.gridy = 4; c41.gridx = 1; c41.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(flowCoeffSp, c41);
        GridBagConstraints c50 = new GridBagConstraints(); c50.gridy = 5; c50.gridx = 0; c50.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(consRateNS, c50);
        GridBagConstraints c51 = new GridBagConstraints(); c51.gridy = 5; c51.gridx = 1; c51.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(consRateNSSp, c51);
        GridBagConstraints c60 = new GridBagConstraints(); c60.gridy = 6; c60.gridx = 0; c60.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(consRateSS, c60);
        GridBagConstraints c61 = new GridBagConstraints(); c61.gridy = 6; c61.gridx = 1; c61.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(consRateSSSp, c61);
        GridBagConstraints c70 = new GridBagConstraints(); c70.gridy = 7; c70.gridx = 0; c70.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(synthRate, c70);
        GridBagConstraints c71 = new GridBagConstraints(); c71.gridy = 7; c71.gridx = 1; c71.insets = new Insets(5, 5, 5, 5);
        genPopSets.add(synthRateSp, c71);
        genPopSets.setBorder(cb);

        //genome settings panel
        JPanel genomeSets = new JPanel();
        TitledBorder genomeTitle = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Genome settings");
        CompoundBorder genomeBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), genomeTitle);
        genomeSets.setLayout(new BoxLayout(genomeSets, BoxLayout.LINE_AXIS));
        NSutil = new AddGenePane(this, "Nonspecific utilization");
        Sutil = new AddGenePane(this, "Specific utilization");
        Ssynth = new AddGenePane(this, "Specific synthesis");


        // A top-button click first puts an empty GeneButton into the pane, then opens
        // AddGeneSettings in ADD mode for that button and the matching gene type.
        ActionListener al1 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GeneButton but = new GeneButton(NSutil); 
				NSutil.addButton(but);
				AddGeneSettings ags = new AddGeneSettings(PopulationSettings.this, SettingsModel.Gene.GeneType.NS_UTIL, AddGeneSettings.ADD, NSutil, but);
				ags.showDialog();
			}};
		ActionListener al2 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GeneButton but = new GeneButton(Sutil);
				Sutil.addButton(but);
				AddGeneSettings ags = new AddGeneSettings(PopulationSettings.this, SettingsModel.Gene.GeneType.S_UTIL, AddGeneSettings.ADD, Sutil, but);
				ags.showDialog();
			}};
		ActionListener al3 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GeneButton but = new GeneButton(Ssynth); 
				Ssynth.addButton(but);
				AddGeneSettings ags = new AddGeneSettings(PopulationSettings.this, SettingsModel.Gene.GeneType.S_SYNTH, AddGeneSettings.ADD, Ssynth, but);
				ags.showDialog();
			}};
		// The three listeners differ only in the pane and the GeneType they pass on.
		NSutil.setTopButtonListener(al1);
		Sutil.setTopButtonListener(al2);
		Ssynth.setTopButtonListener(al3);

		// Recreates one GeneButton per stored gene, in list order, and reports each gene's
		// substrate number to its pane through takeSubstrate.
		if (type == CHANGE_OR_DELETE) { //set defaults
        	SettingsModel.Population pop = prototype.getPopulation();
        	ArrayList<SettingsModel.Gene> genes = pop.getNS_util_genes();
        	for (int i = 0; i < genes.size(); i++) {
        		GeneButton gb = new GeneButton(NSutil); NSutil.addButton(gb);
        		gb.setGene(genes.get(i));
        		NSutil.takeSubstrate(genes.get(i).getSubstrateNumber());
        	}
			genes = pop.getS_util_genes();
        	for (int i = 0; i < genes.size(); i++) {
        		GeneButton gb = new GeneButton(Sutil); Sutil.addButton(gb);
        		gb.setGene(genes.get(i));
        		Sutil.takeSubstrate(genes.get(i).getSubstrateNumber());
        	}
        	genes = pop.getS_synth_genes();
        	for (int i = 0; i < genes.size(); i++) {
        		GeneButton gb = new GeneButton(Ssynth); Ssynth.addButton(gb);
        		gb.setGene(genes.get(i));
        		Ssynth.takeSubstrate(genes.get(i).getSubstrateNumber());
        	}
        }
        
        // Panes sit left to right at fixed indices: nonspecific utilization, specific utilization,
        // specific synthesis.
        genomeSets.add(NSutil, 0);
        genomeSets.add(Sutil, 1);
        genomeSets.add(Ssynth, 2);
        genomeSets.setBorder(genomeBorder);

        //buttons
        ok = new JButton("Ok"); ok.addActionListener(this);
        cancel = new JButton("Cancel"); cancel.addActionListener(this);
        delete = new JButton("Delete population"); delete.addActionListener(this);
        // Disabling and hiding Delete in ADD mode or when not deletable means the delete branch of
        // actionPerformed only runs when editing a deletable population.
        if (type == ADD || !isDeletable) {delete.setEnabled(false); delete.setVisible(false); }
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        // The leading glue pushes all three buttons to the right edge.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(delete);
        buttonPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        buttonPanel.add(ok);
        buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
        buttonPanel.add(cancel);

        //main composition
        main.add(inv, 0);
        main.add(genPopSets, 1); 
        main.add(genomeSets, 2);
        main.add(buttonPanel, 3);

        // The dialog is complete but stays hidden until showDialog is called.
        popsetdialog.add(main);
    }

    /**
     * Packs to the preferred size and centres the dialog; because it is modal, setVisible returns
     * only after one of the handlers disposes it.
     */
    public void showDialog() {
        popsetdialog.pack();
        RefineryUtilities.centerFrameOnScreen(popsetdialog);
        popsetdialog.setVisible(true);
    }

    @Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because this listener is registered only on the ok, cancel and delete
		// buttons.
		JButton source = (JButton) e.getSource();
		if (source == cancel) {
			// Only in ADD mode is the prototype removed, so an abandoned addition leaves no button
			// behind; when editing, the prototype keeps its previous Population.
			if (type == ADD) ownerPane.removeButton(prototype);
			popsetdialog.dispose();
		} else if (source == ok) {
			// A new Population is built instead of editing the prototype's, so nothing on the
			// prototype changes until setPopulation below.
			SettingsModel.Population pop = new SettingsModel.Population();
			//2 strategies
			String str = (String)tstratCB.getSelectedItem();
			pop.setTrophicStrategy(str);
			String str1 = (String)sstratCB.getSelectedItem();
			pop.setSynthStrategy(str1);
			//the others
			pop.setSize(sizeSp.getFracValue(), sizeSp.getExpValue());
			pop.setDeathCoeff(deathCoeffSp.getFracValue(), deathCoeffSp.getExpValue());
			pop.setFlowCoeff(flowCoeffSp.getFracValue(), flowCoeffSp.getExpValue());
			pop.setConsRateNS(consRateNSSp.getFracValue(), consRateNSSp.getExpValue());
			pop.setConsRateSS(consRateSSSp.getFracValue(), consRateSSSp.getExpValue());
			pop.setSynthRate(synthRateSp.getFracValue(), synthRateSp.getExpValue());
			//the three panes
			for (int i = 0; i<NSutil.bList.size(); i++) {
				pop.addGene(NSutil.getGeneButton(i).getGene());
			}
			for (int i = 0; i<Sutil.bList.size(); i++) {
				pop.addGene(Sutil.getGeneButton(i).getGene());
			}
			for (int i = 0; i<Ssynth.bList.size(); i++) {
				pop.addGene(Ssynth.getGeneButton(i).getGene());
			}
			//also set population in button
			prototype.setPopulation(pop);
			popsetdialog.dispose();
		} else if (source == delete) { //change/delete
			ownerPane.removeButton(prototype);
			popsetdialog.dispose();
		} else System.out.println("Error (Add or change population)!");
    }
}

/*
 * Builds and runs a modal three-page dialog that either creates a fresh model or edits the current
 * one held by the SettingsModel singleton. The constructor builds all three pages through
 * setDefaults, filling them from the stored model in edit mode, and stacks them in a CardLayout
 * that the Back and Next buttons step through. Leaving the first page records the substrate counts
 * in static fields that other code reads through the static getters. Finish copies every control
 * into the SettingsModel, turning zero into null for optional parameters, and rebuilds the
 * substrate and population lists and the declare script. Cancel rebuilds the pages and closes the
 * dialog.
 */
package obraRa;

import elnoLix.BigNumber;
import elnoLix.SettingsModel;

import java.awt.CardLayout;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.ui.RefineryUtilities;

/**
 * Acts as the single ActionListener for every navigation button on all three pages, telling them
 * apart by object identity in actionPerformed.
 */
public class NewModelWizard implements ActionListener{

    /**
     * Card names used when the pages are added to wizardPanel; navigation only calls next and
     * previous, so the order in which the cards were added decides movement, not these names.
     */
    private static final String MODELCARD = "New Model Card";
    private static final String POPSCARD = "Add Populations Card";
    private static final String PARAMSCARD = "Add Parameters Card";

    /**
     * Substrate counts shared by the whole class rather than by one wizard. They are written when
     * Next leaves the first page and, in edit mode, while the populations page is built. They are
     * read back only through the static getters below.
     */
    private static int nonspecificSubstratesNumber;
    private static int specificSubstratesNumber;

    /**
     * Returns the count last recorded from the non-specific substrates panel; it stays at the
     * default 0 until some wizard records one.
     */
    protected static int getNonspecificSubstratesNumber()
    {
        return nonspecificSubstratesNumber;
    }

    /**
     * Same as the getter above, but for the specific substrates panel; it is also 0 until first
     * recorded.
     */
    protected static int getSpecificSubstratesNumber()
    {
        return specificSubstratesNumber;
    }

    // 1 - new model, 2 - edit the model
    private final int type;

    /**
     * Parent frame of the modal dialog; it is used only when the dialog is constructed.
     */
    private JFrame owner;
    /**
     * One instance serves all three pages; next and previous walk the cards in the order they were
     * added to wizardPanel.
     */
    private CardLayout cl;
    private JDialog wizard;
    private JPanel wizardPanel;
    /**
     * First page; its components are stacked top to bottom by a page-axis BoxLayout.
     */
    private JLayeredPane newModel;
    private JPanel addPops;
    private JPanel addParams;

    /**
     * Each page has its own Back, Next and Cancel buttons because a Swing component can sit in
     * only one container at a time. back1 stays disabled because the first page has nothing before
     * it.
     */
    private JButton back1;
    private JButton back2;
    private JButton back3;

    /**
     * next3 is labelled Finish; it triggers the save into SettingsModel instead of moving to
     * another card.
     */
    private JButton next1;
    private JButton next2;
    private JButton next3;

    private JButton cancel1;
    private JButton cancel2;
    private JButton cancel3;

    /**
     * Substrate editors built on the first page; their counts and per-row concentration spinners
     * are read on Next and on Finish.
     */
    private SubstratesPanel NS;
    private SubstratesPanel SS;

    /**
     * Holds one PopButton per population; its bList is what Finish writes back as the model's
     * populations.
     */
    private ButtonListPane blp;

    /**
     * EV - environmental volume
     * EF - environmental flow
     * L - liters
     * mL - milliliters
     * muL - microliters
     */
    private BigNumberSpinner evSpinner;
    /**
     * Environmental flow as a fraction-and-exponent pair; its exponent is bounded to -20 through
     * 0.
     */
    private BigNumberSpinner efSpinner;

    /**
     * Mutually exclusive volume units, saved as modifier 0 for L, 1 for mL and 2 for muL.
     */
    private JRadioButton L;
    private JRadioButton mL;
    private JRadioButton muL;

    /**
     * Optional parameters from the third page; a zero value is saved as null, meaning the
     * parameter is not set.
     */
    private BigNumberSpinner hgt_probability;
    private BigNumberSpinner hgt_ss_probability;
    private BigNumberSpinner hgt_sp_probability;

    private BigNumberSpinner gene_loss_probability;
    private BigNumberSpinner gene_loss_ss_probability;
    private BigNumberSpinner gene_loss_sp_probability;
    private BigNumberSpinner mut_probability;

    /**
     * Plain integer spinners limited to 0 through 100, where 0 likewise means not set.
     */
    private JSpinner PENALTY_N;
    private JSpinner PENALTY_K;
    private BigNumberSpinner PENALTY_MAX_LEVEL;
    private JSpinner PENALTY_MAX_GENES;

    private BigNumberSpinner BETA_MEAN_NS;
    private BigNumberSpinner BETA_DISP_NS;
    private BigNumberSpinner BETA_MEAN_SS;
    private BigNumberSpinner BETA_DISP_SS;
    private BigNumberSpinner BETA_MEAN_SP;
    private BigNumberSpinner BETA_DISP_SP;

    /**
     * Builds the whole dialog up front, so showWizardDialog only has to lay it out and display it.
     * For wizardType 1 the SettingsModel is given a new model before any page is built; any other
     * value titles the dialog as editing. The pages are filled by setDefaults before they are
     * added to the card panel.
     */
    public NewModelWizard(JFrame parentFrame, int wizardType)
    {
        type = wizardType;
        owner = parentFrame;
        String title = "Evolutionary Constructor: ";
        if(1 == type)
        {
            title += "Create new model";
            //Creating new data class for the model data storing
            SettingsModel.getNewModel(this);
        }
        else title += "Edit the model";
        wizard = new JDialog(owner, title);
        wizard.setModal(true);
        // Routes the window's close control through the Cancel handler, so closing the window
        // resets the pages and disposes the dialog just as Cancel does.
        wizard.addWindowListener(new WindowAdapter()
        {
            @Override public void windowClosing(WindowEvent e)
            {
                cancel1.doClick();
            }
        });

        // The same CardLayout instance is installed on wizardPanel and later used for navigation,
        // which must always be given that same panel.
        cl = new CardLayout();
        wizardPanel = new JPanel(cl);

        newModel = new JLayeredPane();
        newModel.setLayout(new BoxLayout(newModel, BoxLayout.PAGE_AXIS));
        addPops = new JPanel();
        addPops.setLayout(new BoxLayout(addPops, BoxLayout.PAGE_AXIS));
        addParams = new JPanel();
        addParams.setLayout(new BoxLayout(addParams, BoxLayout.PAGE_AXIS));

        back1 = new JButton("< Back");
        // back1 gets no listener because it is never enabled.
        back1.setEnabled(false);
        back2 = new JButton("< Back");
        back2.addActionListener(this);
        back3 = new JButton("< Back");
        back3.addActionListener(this);

        next1 = new JButton("Next >");
        next1.addActionListener(this);
        next2 = new JButton("Next >");
        next2.addActionListener(this);
        next3 = new JButton("Finish");
        next3.addActionListener(this);

        cancel1 = new JButton("Cancel");
        cancel1.addActionListener(this);
        cancel2 = new JButton("Cancel");
        cancel2.addActionListener(this);
        cancel3 = new JButton("Cancel");
        cancel3.addActionListener(this);

        // Must run before the cards are added below, because it creates the page contents and the
        // fields the button handlers read.
        setDefaults();

        // The add order fixes the page sequence as model, populations, parameters, and the first
        // card added is the one shown first.
        wizardPanel.add(newModel, MODELCARD);
        wizardPanel.add(addPops, POPSCARD);
        wizardPanel.add(addParams, PARAMSCARD);

        wizard.add(wizardPanel);
    }

    /**
     * pack runs first so centring uses the dialog's final size. Because the dialog is modal,
     * setVisible(true) blocks the caller until Finish or Cancel disposes it.
     */
    public void showWizardDialog()
    {
        wizard.pack();
        RefineryUtilities.centerFrameOnScreen(wizard);
        wizard.setVisible(true);
    }

    /**
     * Dispatches on the button that fired. The cast assumes a JButton source, which holds for
     * every component this class registers on. Back on pages two and three steps one card back;
     * Next on page one also records the substrate counts; Cancel rebuilds the pages and closes;
     * Finish saves.
     */
    @Override public void actionPerformed(ActionEvent e)
    {
        JButton source = (JButton)e.getSource();

        if(source == back2 || source == back3)
        {
            cl.previous(wizardPanel);
        }
        else if(source == next1)
        {
            // Recorded before moving on, so code that reads the static getters while the
            // populations page is open sees the counts just entered rather than stale ones.
            nonspecificSubstratesNumber = NS.getSubstratesNumber();
            specificSubstratesNumber = SS.getSubstratesNumber();
            cl.next(wizardPanel);
        }
        else if(source == next2)
        {
            cl.next(wizardPanel);
        }
        else if(source == cancel1 || source == cancel2 || source == cancel3)
        {
            // Rebuilding the pages throws away whatever the user typed. The SettingsModel is not
            // written by this branch.
            setDefaults();
            wizard.dispose();
        }
        else if(source == next3)
        {
            //Storing the wizard values in the settings model
            SettingsModel sm = SettingsModel.getInstance();
            //env_vol
            float frac = evSpinner.getFracValue();
            // Each BigNumber is rebuilt from the spinner's two parts; for example, a fraction of
            // 2.5 with exponent -3 becomes new BigNumber(2.5f, -3).
            int exp = evSpinner.getExpValue();
            sm.setEnv_vol(new BigNumber(frac, exp));
            //env_vol_modifier
            int mod = 0;
            if(L.isSelected()) mod = 0;
            else if(mL.isSelected()) mod = 1;
            else if(muL.isSelected()) mod = 2;
            sm.setEnv_vol_modifier(mod);
            //env_flow
            frac = efSpinner.getFracValue();
            exp = efSpinner.getExpValue();
            // Flow is rebuilt from its fraction and exponent in the same way as the volume.
            sm.setEnv_flow(new BigNumber(frac, exp));
            //hgt_probability
            if(!hgt_probability.isZero())
            {
                sm.setHgt_probability(hgt_probability.getValue());
            }
            else sm.setHgt_probability(null);
            //hgt_ss_probability
            if(!hgt_ss_probability.isZero())
            {
                sm.setHgt_ss_probability(hgt_ss_probability.getValue());
            }
            else sm.setHgt_ss_probability(null);
            //hgt_sp_probability
            if(!hgt_sp_probability.isZero())
            {
                sm.setHgt_sp_probability(hgt_sp_probability.getValue());
            }
            else sm.setHgt_sp_probability(null);
            //gene_loss_probability
            if(!gene_loss_probability.isZero())
            {
                sm.setGene_loss_probability(gene_loss_probability.getValue());
            }
            else sm.setGene_loss_probability(null);
            //gene_loss_ss_probability
            if(!gene_loss_ss_probability.isZero())
            {
                sm.setGene_loss_ss_probability(gene_loss_ss_probability.getValue());
            }
            else sm.setGene_loss_ss_probability(null);
            //gene_loss_sp_probability
            if(!gene_loss_sp_probability.isZero())
            {
                sm.setGene_loss_sp_probability(gene_loss_sp_probability.getValue());
            }
            else sm.setGene_loss_sp_probability(null);
            //mut_probability
            if(!mut_probability.isZero())
            {
                sm.setMut_probability(mut_probability.getValue());
            }
            else sm.setMut_probability(null);
            //PENALTY_N
            Integer value = (Integer) PENALTY_N.getValue();
            if(0 != value)
            {
                sm.setPENALTY_N(value);
            }
            else sm.setPENALTY_N(null);
            //PENALTY_K
            value = (Integer) PENALTY_K.getValue();
            if(0 != value)
            {
                sm.setPENALTY_K(value);
            }
            else sm.setPENALTY_K(null);
            //PENALTY_MAX_LEVEL
            if(!PENALTY_MAX_LEVEL.isZero())
            {
                sm.setPENALTY_MAX_LEVEL(PENALTY_MAX_LEVEL.getValue());
            }
            else sm.setPENALTY_MAX_LEVEL(null);
            //PENALTY_MAX_GENES
            value = (Integer) PENALTY_MAX_GENES.getValue();
            if(0 != value)
            {
                sm.setPENALTY_MAX_GENES(value);
            }
            else sm.setPENALTY_MAX_GENES(null);
            //BETA_MEAN_NS
            if(!BETA_MEAN_NS.isZero())
            {
                sm.setBETA_MEAN_NS(BETA_MEAN_NS.getValue());
            }
            else sm.setBETA_MEAN_NS(null);
            //BETA_DISP_NS
            if(!BETA_DISP_NS.isZero())
            {
                sm.setBETA_DISP_NS(BETA_DISP_NS.getValue());
            }
            else sm.setBETA_DISP_NS(null);
            //BETA_MEAN_SS
            if(!BETA_MEAN_SS.isZero())
            {
                sm.setBETA_MEAN_SS(BETA_MEAN_SS.getValue());
            }
            else sm.setBETA_MEAN_SS(null);
            //BETA_DISP_SS
            if(!BETA_DISP_SS.isZero())
            {
                sm.setBETA_DISP_SS(BETA_DISP_SS.getValue());
            }
            else sm.setBETA_DISP_SS(null);
            //BETA_MEAN_SP
            if(!BETA_MEAN_SP.isZero())
            {
                sm.setBETA_MEAN_SP(BETA_MEAN_SP.getValue());
            }
            else sm.setBETA_MEAN_SP(null);
            //BETA_DISP_SP
            if(!BETA_DISP_SP.isZero())
            {
                sm.setBETA_DISP_SP(BETA_DISP_SP.getValue());
            }
            else sm.setBETA_DISP_SP(null);
            //Substrates
            if(2 == type)
            {
                //When editing, all previously saved substrates are deleted first
                sm.removeSubstrates(this);
            }
            //Non-specific substrates
            int num = NS.getSubstratesNumber();
            for(int i = 0; i < num; i++)
            {
                frac = NS.getItcs().get(i).getFracValue();
                exp = NS.getItcs().get(i).getExpValue();
                BigNumber curInitConc = new BigNumber(frac, exp);
                frac = NS.getIfcs().get(i).getFracValue();
                exp = NS.getIfcs().get(i).getExpValue();
                BigNumber curInflowConc = new BigNumber(frac, exp);
                sm.addNonspecificSubstrate(curInitConc, curInflowConc);
            }
            //Specific substrates
            num = SS.getSubstratesNumber();
            for(int i = 0; i < num; i++)
            {
                frac = SS.getItcs().get(i).getFracValue();
                exp = SS.getItcs().get(i).getExpValue();
                BigNumber curInitConc = new BigNumber(frac, exp);
                sm.addSpecificSubstrate(curInitConc);
            }
            //Remove all the populations and add the ones currently in the button list
            sm.removePopulations(this);
            for(int i = 0; i < blp.bList.size(); i++)
            {
                // Both paths in initializeAddPops add PopButton instances, which is what makes
                // this cast hold.
                PopButton pb = (PopButton)blp.bList.get(i);
                sm.addPopulation(pb.getPopulation());
            }

            //Generating model script; for a new model it is also stored as the initial one
            String[] rs = sm.generateDeclareScript(true);
            if(1 == type)
            {
                sm.setInitialDeclareScript(rs);
            }

            // Called after all the data is in place and before the dialog closes.
            sm.setTheSameGraphs(this);
            sm.setNotEmpty(this);

            wizard.dispose();
        }
        else
        {
            // Reached only for a source that matches none of the branches above; it logs a message
            // and leaves the dialog open.
            System.out.println("Some strange error has occured here!");
        }
    }

    /**
     * Returns the mode fixed at construction: 1 for a new model and 2 for editing.
     */
    public int getType()
    {
        return type;
    }

    /**
     * This method sets up a new model card
     */
    private void initializeNewModel()
    {
        // The instance is read only in edit mode, to prefill the volume, the unit and the flow.
        SettingsModel sm = SettingsModel.getInstance();

        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.LINE_AXIS));

        //Environmental settings panel
        JPanel ES = new JPanel();
        TitledBorder tbES = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Environmental settings");
        CompoundBorder cbES = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), tbES);
        GridBagLayout lt = new GridBagLayout();
        ES.setLayout(lt);
        //Labels
        JLabel envVol = new JLabel("Environmental volume");
        //Creating spinners
        //EV
        SpinnerModel fracModel = new SpinnerNumberModel(1.0, 0.0, 9.99, 0.01);
        SpinnerModel expModel = new SpinnerNumberModel(-2, -6, 2, 1);
        if(1 == type)
        {
            evSpinner = new BigNumberSpinner(fracModel, expModel);
        }
        else
        {
            // In edit mode the spinner starts from the stored volume, and the same models bound
            // any further edits.
            evSpinner = new BigNumberSpinner(sm.getEnv_vol(), fracModel, expModel);
        }
        //Radio Buttons
        L = new JRadioButton("L", true);
        mL = new JRadioButton("mL", false);
        muL = new JRadioButton("muL", false);
        ButtonGroup bg = new ButtonGroup();
        bg.add(L);
        bg.add(mL);
        bg.add(muL);
        // Restores the stored unit. An unknown modifier, for example 5, prints an error and leaves
        // L selected as it was constructed.
        if(2 == type)
        {
            int evm = sm.getEnv_vol_modifier();
            switch(evm)
            {
                case 0:
                {
                    L.setSelected(true);
                }
                break;
                case 1:
                {
                    mL.setSelected(true);
                }
                break;
                case 2:
                {
                    muL.setSelected(true);
                }
                break;
                default:
                {
                    System.out.println("Error while initializeNewModel (env_vol_modifier)!");
                }
            }
        }
        //Labels
        JLabel envFlow = new JLabel("Environmental flow");
        //Creating spinners
        //EF
        SpinnerModel efFracModel = new SpinnerNumberModel(1.0, 0.0, 9.99, 0.01);
        // The flow exponent runs from -20 to 0 and starts at -1 for a new model.
        SpinnerModel efExpModel = new SpinnerNumberModel(-1, -20, 0, 1);
        if(1 == type)
        {
            efSpinner = new BigNumberSpinner(efFracModel, efExpModel);
        }
        else
        {
            efSpinner = new BigNumberSpinner(sm.getEnv_flow(), efFracModel, efExpModel);
        }
        efSpinner.addMaxOneListener();

        // Row 0 holds the volume label, its spinner and the three unit buttons in columns 0 to 4;
        // row 1 holds the flow label and its spinner. Every cell has 5-pixel insets.
        GridBagConstraints cES00 = new GridBagConstraints();
        cES00.gridy = 0;
        cES00.gridx = 0;
        cES00.insets = new Insets(5, 5, 5, 5);
        ES.add(envVol, cES00);
        GridBagConstraints cES01 = new GridBagConstraints();
        cES01.gridy = 0;
        cES01.gridx = 1;
        cES01.insets = new Insets(5, 5, 5, 5);
        ES.add(evSpinner, cES01);
        GridBagConstraints cES02 = new GridBagConstraints();
        cES02.gridy = 0;
        cES02.gridx = 2;
        cES02.insets = new Insets(5, 5, 5, 5);
        ES.add(L, cES02);
        GridBagConstraints cES03 = new GridBagConstraints();
        cES03.gridy = 0;
        cES03.gridx = 3;
        cES03.insets = new Insets(5, 5, 5, 5);
        ES.add(mL, cES03);
        GridBagConstraints cES04 = new GridBagConstraints();
        cES04.gridy = 0;
        cES04.gridx = 4;
        cES04.insets = new Insets(5, 5, 5, 5);
        ES.add(muL, cES04);
        GridBagConstraints cES10 = new GridBagConstraints();
        cES10.gridy = 1;
        cES10.gridx = 0;
        cES10.insets = new Insets(5, 5, 5, 5);
        ES.add(envFlow, cES10);
        GridBagConstraints cES11 = new GridBagConstraints();
        cES11.gridy = 1;
        cES11.gridx = 1;
        cES11.insets = new Insets(5, 5, 5, 5);
        ES.add(efSpinner, cES11);
        ES.setBorder(cbES);

        boolean isNewModel = (1 == type);

        //Substrates panels
        NS = new SubstratesPanel(SubstratesPanel.NONSPECIFIC, isNewModel);
        SS = new SubstratesPanel(SubstratesPanel.SPECIFIC, isNewModel);

        main.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        // The glue pushes the buttons to the right edge, with a 2-pixel gap between Back and Next
        // and 10 pixels before Cancel.
        main.add(Box.createHorizontalGlue());
        main.add(back1);
        main.add(Box.createRigidArea(new Dimension(2, 0)));
        main.add(next1);
        main.add(Box.createRigidArea(new Dimension(10, 0)));
        main.add(cancel1);

        // The indices place the environment panel, the two substrate panels and the button bar
        // from top to bottom.
        newModel.add(ES, 0);
        newModel.add(NS.panel, 1);
        newModel.add(SS.panel, 2);
        newModel.add(main, 3);
    }

    /**
     * This method sets up a new Add Populations card
     */
    private void initializeAddPops()
    {
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.LINE_AXIS));
        blp = new ButtonListPane("Add new population");
        // Clicking the list's top button first adds a new PopButton to the list, then links it to
        // a PopulationSettings dialog in ADD mode and shows that dialog. The button is therefore
        // already in the list when the dialog opens.
        ActionListener al = new ActionListener()
        {
            @Override public void actionPerformed(ActionEvent e)
            {
                //We create new button for a new population
                PopButton pb = new PopButton();
                //Add this button to the list
                blp.addButton(pb);
                PopulationSettings p = new PopulationSettings(wizard, blp, PopulationSettings.ADD, true, pb);
                pb.setProjection(p);
                //We show the dialog
                p.showDialog();
            }
        };
        blp.setCaption("Population");
        blp.setTopButtonListener(al);

        // In edit mode, one button is created per stored population, each linked to a
        // CHANGE_OR_DELETE dialog that is not shown at this point.
        if(2 == type)
        {
            //In this case we create buttons for all existing populations
            nonspecificSubstratesNumber = NS.getSubstratesNumber();
            specificSubstratesNumber = SS.getSubstratesNumber();
            ArrayList<SettingsModel.Population> pops = SettingsModel.getInstance().getPopulations();
            for(int i = 0; i < pops.size(); i++)
            {
                PopButton pb = new PopButton();
                pb.setPopulation(pops.get(i));
                blp.addButton(pb);
                PopulationSettings p = new PopulationSettings(wizard, blp, PopulationSettings.CHANGE_OR_DELETE, false, pb);
                pb.setProjection(p);
            }
        }

        main.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        main.add(Box.createHorizontalGlue());
        main.add(back2);
        main.add(Box.createRigidArea(new Dimension(2, 0)));
        main.add(next2);
        main.add(Box.createRigidArea(new Dimension(10, 0)));
        main.add(cancel2);

        // The button list sits above and the navigation bar below.
        addPops.add(blp, 0);
        addPops.add(main, 1);
    }

    /**
     * Builds the third page: four bordered sections in a 2-by-2 grid with the mutation row beneath
     * them, each section a two-column grid of label and control. In edit mode it loads the stored
     * values after every control exists. A null stored value leaves the control at its starting
     * value; for the integer spinners that is 0, which saves back as null.
     */
    private void initializeAddParams()
    {
        JPanel bottom = new JPanel();
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.LINE_AXIS));

        JLabel title = new JLabel("Additional parameters. Zero-value means that the parameter is not set", SwingConstants.CENTER);

        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());

        //HGT probability panel

        JLabel hgtLab = new JLabel("HGT probability");
        hgt_probability = new BigNumberSpinner();
        hgt_probability.addMaxOneListener();
        JLabel hgtSSLab = new JLabel("Specific substrates' utilization HGT probability");
        hgt_ss_probability = new BigNumberSpinner();
        hgt_ss_probability.addMaxOneListener();
        JLabel hgtSPLab = new JLabel("Specific substrates' synthesis HGT probability");
        hgt_sp_probability = new BigNumberSpinner();
        hgt_sp_probability.addMaxOneListener();
        // Each row pairs a label in column 0 with its spinner in column 1.
        JPanel hgt_prob = new JPanel(new GridBagLayout());
        GridBagConstraints[][] cHGT = new GridBagConstraints[3][2];
        cHGT[0][0] = new GridBagConstraints();
        cHGT[0][0].gridy = 0;
        cHGT[0][0].gridx = 0;
        cHGT[0][0].insets = new Insets(5, 5, 5, 5);
        hgt_prob.add(hgtLab, cHGT[0][0]);
        cHGT[0][1] = new GridBagConstraints();
        cHGT[0][1].gridy = 0;
        cHGT[0][1].gridx = 1;
        cHGT[0][1].insets = new Insets(5, 5, 5, 5);
        hgt_prob.add(hgt_probability, cHGT[0][1]);
        cHGT[1][0] = new GridBagConstraints();
        cHGT[1][0].gridy = 1;
        cHGT[1][0].gridx = 0;
        cHGT[1][0].insets = new Insets(5, 5, 5, 5);
        hgt_prob.add(hgtSSLab, cHGT[1][0]);
        cHGT[1][1] = new GridBagConstraints();
        cHGT[1][1].gridy = 1;
        cHGT[1][1].gridx = 1;
        cHGT[1][1].insets = new Insets(5, 5, 5, 5);
        hgt_prob.add(hgt_ss_probability, cHGT[1][1]);
        cHGT[2][0] = new GridBagConstraints();
        cHGT[2][0].gridy = 2;
        cHGT[2][0].gridx = 0;
        cHGT[2][0].insets = new Insets(5, 5, 5, 5);
        hgt_prob.add(hgtSPLab, cHGT[2][0]);
        cHGT[2][1] = new GridBagConstraints();
        cHGT[2][1].gridy = 2;
        cHGT[2][1].gridx = 1;
        cHGT[2][1].insets = new Insets(5, 5, 5, 5);
        hgt_prob.add(hgt_sp_probability, cHGT[2][1]);

        TitledBorder tbHP = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"HGT probability parameters");
        // Leaves 50 pixels of empty space above and below each section's titled border.
        CompoundBorder cbHP = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(50, 0, 50, 0), tbHP);
        hgt_prob.setBorder(cbHP);

        //Gene loss probability panel

        JLabel glLab = new JLabel("Gene loss probability");
        gene_loss_probability = new BigNumberSpinner();
        gene_loss_probability.addMaxOneListener();
        JLabel glSSLab = new JLabel("Specific substrates' utilization gene loss probability");
        gene_loss_ss_probability = new BigNumberSpinner();
        gene_loss_ss_probability.addMaxOneListener();
        JLabel glSPLab = new JLabel("Specific substrates' synthesis gene loss probability");
        gene_loss_sp_probability = new BigNumberSpinner();
        gene_loss_sp_probability.addMaxOneListener();
        JPanel gene_loss = new JPanel(new GridBagLayout());
        GridBagConstraints[][] cGL = new GridBagConstraints[3][2];
        cGL[0][0] = new GridBagConstraints();
        cGL[0][0].gridy = 0;
        cGL[0][0].gridx = 0;
        cGL[0][0].insets = new Insets(5, 5, 5, 5);
        gene_loss.add(glLab, cGL[0][0]);
        cGL[0][1] = new GridBagConstraints();
        cGL[0][1].gridy = 0;
        cGL[0][1].gridx = 1;
        cGL[0][1].insets = new Insets(5, 5, 5, 5);
        gene_loss.add(gene_loss_probability, cGL[0][1]);
        cGL[1][0] = new GridBagConstraints();
        cGL[1][0].gridy = 1;
        cGL[1][0].gridx = 0;
        cGL[1][0].insets = new Insets(5, 5, 5, 5);
        gene_loss.add(glSSLab, cGL[1][0]);
        cGL[1][1] = new GridBagConstraints();
        cGL[1][1].gridy = 1;
        cGL[1][1].gridx = 1;
        cGL[1][1].insets = new Insets(5, 5, 5, 5);
        gene_loss.add(gene_loss_ss_probability, cGL[1][1]);
        cGL[2][0] = new GridBagConstraints();
        cGL[2][0].gridy = 2;
        cGL[2][0].gridx = 0;
        cGL[2][0].insets = new Insets(5, 5, 5, 5);
        gene_loss.add(glSPLab, cGL[2][0]);
        cGL[2][1] = new GridBagConstraints();
        cGL[2][1].gridy = 2;
        cGL[2][1].gridx = 1;
        cGL[2][1].insets = new Insets(5, 5, 5, 5);
        gene_loss.add(gene_loss_sp_probability, cGL[2][1]);

        TitledBorder tbGL = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Gene loss parameters");
        CompoundBorder cbGL = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(50, 0, 50, 0), tbGL);
        gene_loss.setBorder(cbGL);

        //PENALTY panel

        JLabel NLab = new JLabel("PENALTY_N");
        // Integer models run from 0 to 100 in steps of 1 and start at 0, the not-set value.
        SpinnerModel model1 = new SpinnerNumberModel(0, 0, 100, 1);
        PENALTY_N = new JSpinner(model1);

        JLabel KLab = new JLabel("PENALTY_K");
        SpinnerModel model2 = new SpinnerNumberModel(0, 0, 100, 1);
        PENALTY_K = new JSpinner(model2);

        JLabel MaxLevelLab = new JLabel("PENALTY_MAX_LEVEL");
        PENALTY_MAX_LEVEL = new BigNumberSpinner();
        PENALTY_MAX_LEVEL.addMaxOneListener();

        JLabel MaxGenesLab = new JLabel("PENALTY_MAX_GENES");
        SpinnerModel model3 = new SpinnerNumberModel(0, 0, 100, 1);
        PENALTY_MAX_GENES = new JSpinner(model3);

        JPanel penalty = new JPanel(new GridBagLayout());
        GridBagConstraints[][] cP = new GridBagConstraints[4][2];
        cP[0][0] = new GridBagConstraints();
        cP[0][0].gridy = 0;
        cP[0][0].gridx = 0;
        cP[0][0].insets = new Insets(5, 5, 5, 5);
        penalty.add(NLab, cP[0][0]);
        cP[0][1] = new GridBagConstraints();
        cP[0][1].gridy = 0;
        cP[0][1].gridx = 1;
        cP[0][1].insets = new Insets(5, 5, 5, 5);
        penalty.add(PENALTY_N, cP[0][1]);
        cP[1][0] = new GridBagConstraints();
        cP[1][0].gridy = 1;
        cP[1][0].gridx = 0;
        cP[1][0].insets = new Insets(5, 5, 5, 5);
        penalty.add(KLab, cP[1][0]);
        cP[1][1] = new GridBagConstraints();
        cP[1][1].gridy = 1;
        cP[1][1].gridx = 1;
        cP[1][1].insets = new Insets(5, 5, 5, 5);
        penalty.add(PENALTY_K, cP[1][1]);
        cP[2][0] = new GridBagConstraints();
        cP[2][0].gridy = 2;
        cP[2][0].gridx = 0;
        cP[2][0].insets = new Insets(5, 5, 5, 5);
        penalty.add(MaxLevelLab, cP[2][0]);
        cP[2][1] = new GridBagConstraints();
        cP[2][1].gridy = 2;
        cP[2][1].gridx = 1;
        cP[2][1].insets = new Insets(5, 5, 5, 5);
        penalty.add(PENALTY_MAX_LEVEL, cP[2][1]);
        cP[3][0] = new GridBagConstraints();
        cP[3][0].gridy = 3;
        cP[3][0].gridx = 0;
        cP[3][0].insets = new Insets(5, 5, 5, 5);
        penalty.add(MaxGenesLab, cP[3][0]);
        cP[3][1] = new GridBagConstraints();
        cP[3][1].gridy = 3;
        cP[3][1].gridx = 1;
        cP[3][1].insets = new Insets(5, 5, 5, 5);
        penalty.add(PENALTY_MAX_GENES, cP[3][1]);

        TitledBorder tbPN = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Genome length penalty");
        CompoundBorder cbPN = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(50, 0, 50, 0), tbPN);
        penalty.setBorder(cbPN);

        //Beta distribution panel

        JLabel meanNSLab = new JLabel("BETA_MEAN_NS");
        BETA_MEAN_NS = new BigNumberSpinner();
        BETA_MEAN_NS.addMaxOneListener();

        JLabel dispNSLab = new JLabel("BETA_DISP_NS");
        BETA_DISP_NS = new BigNumberSpinner();
        BETA_DISP_NS.addMaxOneListener();

        JLabel meanSSLab = new JLabel("BETA_MEAN_SS");
        BETA_MEAN_SS = new BigNumberSpinner();
        BETA_MEAN_SS.addMaxOneListener();

        JLabel dispSSLab = new JLabel("BETA_DISP_SS");
        BETA_DISP_SS = new BigNumberSpinner();
        BETA_DISP_SS.addMaxOneListener();

        JLabel meanSPLab = new JLabel("BETA_MEAN_SP");
        BETA_MEAN_SP = new BigNumberSpinner();
        BETA_MEAN_SP.addMaxOneListener();

        JLabel dispSPLab = new JLabel("BETA_DISP_SP");
        BETA_DISP_SP = new BigNumberSpinner();
        BETA_DISP_SP.addMaxOneListener();

        JPanel beta_distribution = new JPanel(new GridBagLayout());
        GridBagConstraints[][] cBD = new GridBagConstraints[6][2];
        cBD[0][0] = new GridBagConstraints();
        cBD[0][0].gridy = 0;
        cBD[0][0].gridx = 0;
        cBD[0][0].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(meanNSLab, cBD[0][0]);
        cBD[0][1] = new GridBagConstraints();
        cBD[0][1].gridy = 0;
        cBD[0][1].gridx = 1;
        cBD[0][1].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(BETA_MEAN_NS, cBD[0][1]);
        cBD[1][0] = new GridBagConstraints();
        cBD[1][0].gridy = 1;
        cBD[1][0].gridx = 0;
        cBD[1][0].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(dispNSLab, cBD[1][0]);
        cBD[1][1] = new GridBagConstraints();
        cBD[1][1].gridy = 1;
        cBD[1][1].gridx = 1;
        cBD[1][1].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(BETA_DISP_NS, cBD[1][1]);
        cBD[2][0] = new GridBagConstraints();
        cBD[2][0].gridy = 2;
        cBD[2][0].gridx = 0;
        cBD[2][0].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(meanSSLab, cBD[2][0]);
        cBD[2][1] = new GridBagConstraints();
        cBD[2][1].gridy = 2;
        cBD[2][1].gridx = 1;
        cBD[2][1].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(BETA_MEAN_SS, cBD[2][1]);
        cBD[3][0] = new GridBagConstraints();
        cBD[3][0].gridy = 3;
        cBD[3][0].gridx = 0;
        cBD[3][0].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(dispSSLab, cBD[3][0]);
        cBD[3][1] = new GridBagConstraints();
        cBD[3][1].gridy = 3;
        cBD[3][1].gridx = 1;
        cBD[3][1].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(BETA_DISP_SS, cBD[3][1]);
        cBD[4][0] = new GridBagConstraints();
        cBD[4][0].gridy = 4;
        cBD[4][0].gridx = 0;
        cBD[4][0].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(meanSPLab, cBD[4][0]);
        cBD[4][1] = new GridBagConstraints();
        cBD[4][1].gridy = 4;
        cBD[4][1].gridx = 1;
        cBD[4][1].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(BETA_MEAN_SP, cBD[4][1]);
        cBD[5][0] = new GridBagConstraints();
        cBD[5][0].gridy = 5;
        cBD[5][0].gridx = 0;
        cBD[5][0].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(dispSPLab, cBD[5][0]);
        cBD[5][1] = new GridBagConstraints();
        cBD[5][1].gridy = 5;
        cBD[5][1].gridx = 1;
        cBD[5][1].insets = new Insets(5, 5, 5, 5);
        beta_distribution.add(BETA_DISP_SP, cBD[5][1]);

        TitledBorder tbBD = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"Beta distribution parameters for HGT");
        CompoundBorder cbBD = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(50, 0, 50, 0), tbBD);
        beta_distribution.setBorder(cbBD);

        //Mutation probability

        JLabel mutLab = new JLabel("Mutation probability");
        mut_probability = new BigNumberSpinner();
        mut_probability.addMaxOneListener();

        JPanel mut_prob = new JPanel(new GridBagLayout());
        GridBagConstraints[][] cMut = new GridBagConstraints[1][2];
        cMut[0][0] = new GridBagConstraints();
        cMut[0][0].gridy = 0;
        cMut[0][0].gridx = 0;
        cMut[0][0].insets = new Insets(5, 5, 5, 5);
        mut_prob.add(mutLab, cMut[0][0]);
        cMut[0][1] = new GridBagConstraints();
        cMut[0][1].gridy = 0;
        cMut[0][1].gridx = 1;
        cMut[0][1].insets = new Insets(5, 5, 5, 5);
        mut_prob.add(mut_probability, cMut[0][1]);

        // Fill BOTH stretches each section across its cell so the sections in one row match in
        // size. The four main sections get 20-pixel insets and the mutation row at row 2, column 0
        // gets 5.
        GridBagConstraints cAP00 = new GridBagConstraints();
        cAP00.fill = GridBagConstraints.BOTH;
        cAP00.gridy = 0;
        cAP00.gridx = 0;
        cAP00.insets = new Insets(20, 20, 20, 20);
        main.add(hgt_prob, cAP00);
        GridBagConstraints cAP01 = new GridBagConstraints();
        cAP01.fill = GridBagConstraints.BOTH;
        cAP01.gridy = 0;
        cAP01.gridx = 1;
        cAP01.insets = new Insets(20, 20, 20, 20);
        main.add(gene_loss, cAP01);
        GridBagConstraints cAP10 = new GridBagConstraints();
        cAP10.fill = GridBagConstraints.BOTH;
        cAP10.gridy = 1;
        cAP10.gridx = 0;
        cAP10.insets = new Insets(20, 20, 20, 20);
        main.add(penalty, cAP10);
        GridBagConstraints cAP11 = new GridBagConstraints();
        cAP11.fill = GridBagConstraints.BOTH;
        cAP11.gridy = 1;
        cAP11.gridx = 1;
        cAP11.insets = new Insets(20, 20, 20, 20);
        main.add(beta_distribution, cAP11);
        GridBagConstraints cAP20 = new GridBagConstraints();
        cAP20.fill = GridBagConstraints.BOTH;
        cAP20.gridy = 2;
        cAP20.gridx = 0;
        cAP20.insets = new Insets(5, 5, 5, 5);
        main.add(mut_prob, cAP20);

        // Same right-aligned button bar as on the other pages, with Finish in place of Next.
        bottom.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        bottom.add(Box.createHorizontalGlue());
        bottom.add(back3);
        bottom.add(Box.createRigidArea(new Dimension(2, 0)));
        bottom.add(next3);
        bottom.add(Box.createRigidArea(new Dimension(10, 0)));
        bottom.add(cancel3);

        addParams.add(title, 0);
        addParams.add(main, 1);
        addParams.add(bottom, 2);

        // Runs only after every control is built, so each setValue targets an existing spinner.
        if(2 == type)
        {
            SettingsModel sm = SettingsModel.getInstance();
            BigNumber bn = sm.getHgt_probability();
            if(null != bn) hgt_probability.setValue(bn);
            bn = sm.getHgt_ss_probability();
            if(null != bn) hgt_ss_probability.setValue(bn);
            bn = sm.getHgt_sp_probability();
            if(null != bn) hgt_sp_probability.setValue(bn);
            bn = sm.getGene_loss_probability();
            if(null != bn) gene_loss_probability.setValue(bn);
            bn = sm.getGene_loss_ss_probability();
            if(null != bn) gene_loss_ss_probability.setValue(bn);
            bn = sm.getGene_loss_sp_probability();
            if(null != bn) gene_loss_sp_probability.setValue(bn);
            bn = sm.getMut_probability();
            if(null != bn) mut_probability.setValue(bn);
            Integer value = sm.getPENALTY_N();
            if(null != value) PENALTY_N.setValue(value);
            value = sm.getPENALTY_K();
            if(null != value) PENALTY_K.setValue(value);
            bn = sm.getPENALTY_MAX_LEVEL();
            if(null != bn) PENALTY_MAX_LEVEL.setValue(bn);
            value = sm.getPENALTY_MAX_GENES();
            if(null != value) PENALTY_MAX_GENES.setValue(value);
            bn = sm.getBETA_MEAN_NS();
            if(null != bn) BETA_MEAN_NS.setValue(bn);
            bn = sm.getBETA_DISP_NS();
            if(null != bn) BETA_DISP_NS.setValue(bn);
            bn = sm.getBETA_MEAN_SS();
            if(null != bn) BETA_MEAN_SS.setValue(bn);
            bn = sm.getBETA_DISP_SS();
            if(null != bn) BETA_DISP_SS.setValue(bn);
            bn = sm.getBETA_MEAN_SP();
            if(null != bn) BETA_MEAN_SP.setValue(bn);
            bn = sm.getBETA_DISP_SP();
            if(null != bn) BETA_DISP_SP.setValue(bn);
        }
    }

    /**
     * This method manages initialization of all the cards
     */
    private void setDefaults()
    {
        // Order matters: initializeAddPops reads NS and SS, which are created by
        // initializeNewModel.
        initializeNewModel();
        initializeAddPops();
        initializeAddParams();
    }
}

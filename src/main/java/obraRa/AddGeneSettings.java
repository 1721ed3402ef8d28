/*
 * Runs a modal dialog that adds a gene, or edits or deletes an existing one, and writes the result
 * into the GeneButton it is given. The constructor stores its arguments and creates alSpinners.
 * initStaticPart then builds the gene type label, the substrate combo box and the allele buttons,
 * and initDynamicPart builds the scrolling row of AlleleSpinner panels. showDialog blocks until
 * one of Ok, Cancel or Delete disposes the dialog. Each of these updates the owning pane's
 * substrate bookkeeping and the button as needed.
 */
package obraRa;

import elnoLix.SettingsModel;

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
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.ui.RefineryUtilities;

class AddGeneSettings implements ActionListener 
{		
	/**
	 * The two accepted dialog modes; the constructor throws IllegalArgumentException for any other
	 * value.
	 */
	public final static int ADD = 3;
	public final static int CHANGE_OR_DELETE = 4;
	
	/**
	 * Pixels added to or removed from dynamicPart's preferred width with each spinner, so that
	 * adding and removing keep the width in step.
	 */
	private int gap = 5;
	
	private PopulationSettings owner;
	private AddGenePane ownerPane;
	/**
	 * Button whose gene is read and replaced; in ADD mode Cancel removes it from ownerPane.
	 */
	private GeneButton prototype;
	private JDialog addGeneDialog;
	
	private SettingsModel.Gene.GeneType type;
	private int mode;
	
	private JButton ok;
	private JButton cancel;
	private JButton delete;
	
	private JPanel staticPart;
	private JPanel dynamicPart;
	private JScrollPane dynamicSP;
	
	/**
	 * One spinner per allele, in display order; Ok turns every entry into an allele of the new
	 * gene.
	 */
	private ArrayList<AlleleSpinner> alSpinners;
	
	private JComboBox substrateCb;
	/**
	 * Kept after the combo box is built because Ok parses items[0] to give back the old substrate
	 * in edit mode.
	 */
	private String[] items;
	
	private void initStaticPart()
	{	
		staticPart = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		
		staticPart.setLayout(layout);		
		
		//--- type row:
		JLabel gType = new JLabel("Gene type: ");
		
		String typeText;
		String prefix;
		// NS_UTIL gives the prefix "N"; every other gene type gives "S".
		if(type == SettingsModel.Gene.GeneType.NS_UTIL)
		{
			typeText = "N (nonspecific)";
			prefix = "N";
		}
		else
		{
			typeText = "S (specific)";
			prefix = "S";
		}
		
		JLabel gt = new JLabel(typeText);
		
		//--- substrate row:
		JLabel sNumber = new JLabel("Substrate number ");
		
		items = null;
		// Each substrate number from the pane becomes an entry made of the prefix and the number,
		// e.g. 7 with prefix "S" gives "S7".
		ArrayList<Integer> subs = ownerPane.getSubstrates();
		int num = subs.size();
				
		if(mode == ADD)
		{	
			items = new String[num];
			for(int i=0; i<num; i++)
			{
				items[i]= prefix + subs.get(i);
			}
			
		}
		else
		{
			// first entry is the gene's current substrate
			items = new String[num+1];
			
			// The letter for entry 0 comes from the stored gene's own type, not from the type
			// field, so it names the substrate the gene holds now.
			SettingsModel.Gene g = prototype.getGene();
						
			if(SettingsModel.Gene.GeneType.NS_UTIL == g.getGeneType())
			{
				items[0]= "N";
			}
			else
			{
				items[0]= "S";
			}
			
			items[0] += g.getSubstrateNumber();	
			
			for(int i=0; i<num; i++)
			{
				items[i+1]= prefix + subs.get(i);
			}
		}
						
		substrateCb = new JComboBox<String>(items);
		
		// With no entries the box is disabled, its selected item is null, and Ok then returns
		// without closing the dialog.
		if((mode == ADD) && (items.length == 0))
		{
			substrateCb.setEnabled(false);
		}
		
		//--- add allele row:
		JButton addAl = new JButton("Add allele");
		addAl.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event) 
					{
						// Widens the panel by the new spinner's width plus gap, so the horizontal
						// scroll bar reaches the new spinner; Remove subtracts the same amount.
						Dimension initPrefSize = dynamicPart.getPreferredSize();
						
						AlleleSpinner as = new AlleleSpinner();
						alSpinners.add(as);
						
						dynamicPart.setPreferredSize(new Dimension
								(
									initPrefSize.width + as.getPreferredSize().width + gap, 
									initPrefSize.height
								)
						);
						
						dynamicPart.add(as);
						dynamicPart.revalidate();										
					}
				}
		);

		JButton remAl = new JButton("Remove allele");
		remAl.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent event) 
					{
						int lastIndex = alSpinners.size() - 1;
						// Returns when only one spinner is left, so at least one allele always
						// stays.
						if(lastIndex == 0)
						{
							return;
						}	
											
						Dimension initPrefSize = dynamicPart.getPreferredSize();
						AlleleSpinner as = alSpinners.get(lastIndex);
						dynamicPart.setPreferredSize(new Dimension
								(
									initPrefSize.width - (as.getPreferredSize().width + gap), 
									initPrefSize.height
								)
						);
						dynamicPart.remove(as);
						dynamicPart.revalidate();
						dynamicPart.repaint();
						
						// The list entry is dropped only after the panel has shrunk, so Ok reads
						// only the spinners still shown.
						alSpinners.remove(lastIndex);
					}
				}
		);
		
		// Created disabled and hidden, with no listener.
		JButton normSortAl = new JButton("Norm/sort alleles");
		normSortAl.setEnabled(false);
		normSortAl.setVisible(false);		
				
		// Three grid rows: labels and Add in column 0, values and the hidden button in column 2,
		// and only Remove in column 1.
		GridBagConstraints c00 = new GridBagConstraints();		
		c00.gridy = 0; 
		c00.gridx = 0;
		c00.insets = new Insets(5, 5, 5, 5);		
		staticPart.add(gType, c00);
		
		GridBagConstraints c02 = new GridBagConstraints();		
		c02.gridy = 0;
		c02.gridx = 2;
		c02.insets = new Insets(5, 5, 5, 5);		
		staticPart.add(gt, c02);
		
		GridBagConstraints c10 = new GridBagConstraints();		
		c10.gridy = 1;
		c10.gridx = 0;
		c10.insets = new Insets(5, 5, 5, 5);		
		staticPart.add(sNumber, c10);		
				
		GridBagConstraints c12 = new GridBagConstraints();		
		c12.gridy = 1; 
		c12.gridx = 2;
		c12.insets = new Insets(5, 5, 5, 5);
		c12.fill = GridBagConstraints.HORIZONTAL;
		staticPart.add(substrateCb, c12);
		
		GridBagConstraints c20 = new GridBagConstraints();		
		c20.gridy = 2;
		c20.gridx = 0;				
		c20.insets = new Insets(5, 5, 5, 5);		
		staticPart.add(addAl, c20);
		
		GridBagConstraints c21 = new GridBagConstraints();		
		c21.gridy = 2;
		c21.gridx = 1;
		c21.insets = new Insets(5, 5, 5, 5);		
		staticPart.add(remAl, c21);
		
		GridBagConstraints c22 = new GridBagConstraints();		
		c22.gridy = 2;
		c22.gridx = 2;
		c22.insets = new Insets(5, 5, 5, 5);		
		staticPart.add(normSortAl, c22);		
	}
	
	private void initDynamicPart()
	{	
		TitledBorder tb = 
			BorderFactory.createTitledBorder
			(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"Alleles' values / concentrations"
			);
									
		CompoundBorder cb = BorderFactory.createCompoundBorder
		(
			BorderFactory.createEmptyBorder(10, 10, 5, 10), 
			tb
		);
		
		dynamicPart = new JPanel();
		
		// In edit mode there is one spinner per stored allele, seeded with its value and
		// concentration; in ADD mode there is a single default spinner.
		if(mode != ADD)
		{
			SettingsModel.Gene g = prototype.getGene();
			ArrayList<SettingsModel.Gene.Allele> alleles = g.getAlleles();
			for(int i=0; i<alleles.size(); i++)
			{
				AlleleSpinner as = new AlleleSpinner(alleles.get(i));

				alSpinners.add(as);
				dynamicPart.add(as);
			}
		}
		else
		{
			AlleleSpinner as = new AlleleSpinner();
			
			alSpinners.add(as);
			dynamicPart.add(as);
		}
		
		dynamicSP = new JScrollPane
		(
			dynamicPart, 
			ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		// one allele spinner fits the initial width; each further one widens it, as "Add allele" does
		dynamicPart.setPreferredSize(new Dimension(
				240 + (alSpinners.size() - 1) * (alSpinners.get(0).getPreferredSize().width + gap), 140));
		// The viewport stays 250 by 150, and the panel grows wider than this as spinners are
		// added, which is when the horizontal bar appears.
		dynamicSP.setPreferredSize(new Dimension(250, 150));
		dynamicPart.setBorder(cb);
	}
		
	public AddGeneSettings(
			PopulationSettings parentSettings,
			SettingsModel.Gene.GeneType geneType, 
			int dialogMode, 
			AddGenePane parentPane, 
			GeneButton proto)
	{
		if (dialogMode != ADD && dialogMode != CHANGE_OR_DELETE)
		{
			throw new IllegalArgumentException();
		}
		
		owner = parentSettings;
		type = geneType;
		mode = dialogMode;
		ownerPane = parentPane;
		prototype = proto;
		
		String title = null;
		
		if(dialogMode == ADD)
		{
			title = "Add new gene to the population";
		}
		else
		{
			title = "Edit or delete gene"; 
		}	
				
		// The dialog is modal and parented to the owner's population dialog, so the setVisible
		// call in showDialog blocks until dispose.
		addGeneDialog = new JDialog(owner.getPopSetDialog(),title);
		addGeneDialog.setModal(true);
		
		addGeneDialog.addWindowListener
		(
			new WindowAdapter()
			{
				// Closing the window goes through Cancel, so an unsaved ADD button is also
				// removed.
				public void windowClosing(WindowEvent e) 
				{
					cancel.doClick();
				}
			}
		);
		
		JPanel main = new JPanel();
		BoxLayout mainLayout = new BoxLayout(main, BoxLayout.PAGE_AXIS);
		main.setLayout(mainLayout);
		
		// This must exist before initDynamicPart, which fills it.
		alSpinners = new ArrayList<AlleleSpinner>(1);
					
		initStaticPart(); 
		
		initDynamicPart();
		
		ok = new JButton("Ok");
		ok.addActionListener(this);
		cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		delete = new JButton("Delete gene");
		delete.addActionListener(this);
		
		// Deleting makes no sense for a gene not yet added, so the button is hidden.
		if(mode == ADD)
		{
			delete.setEnabled(false);
			delete.setVisible(false);
		}
		
		JPanel buttonPanel = new JPanel();
		BoxLayout buttonLayout = new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS);
		buttonPanel.setLayout(buttonLayout);
		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
			
		buttonPanel.add(Box.createHorizontalGlue()); 
		buttonPanel.add(delete); 
		buttonPanel.add(Box.createRigidArea(new Dimension(2, 0))); 
		buttonPanel.add(ok); 
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancel);
		
		main.add(staticPart, 0);
		main.add(dynamicSP, 1);
		main.add(buttonPanel, 2);
		
		addGeneDialog.add(main);
	}
	
	public void showDialog()
	{
		// Packing first gives the dialog its size, which centering needs.
		addGeneDialog.pack();
		RefineryUtilities.centerFrameOnScreen(addGeneDialog);
		addGeneDialog.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// The cast holds because this listener is registered only on ok, cancel and delete.
		JButton source = (JButton) e.getSource();
		if(source == cancel)
		{
			if(mode == ADD)
			{
				ownerPane.removeButton(prototype);
			}
			
			addGeneDialog.dispose();
		}
		else if(source == delete)
		{
			// The gene's substrate goes back to the pane before its button is removed.
			SettingsModel.Gene gene = prototype.getGene();
			ownerPane.returnSubstrate(gene.getSubstrateNumber());
			ownerPane.removeButton(prototype);
			
			addGeneDialog.dispose();
		}
		else if(source == ok)
		{
			SettingsModel.Gene gene = null;
			
			// Entry 0 in edit mode keeps the current substrate: a new Gene with the same number
			// and type receives the spinner alleles below, and no substrate is taken or returned.
			if(mode == CHANGE_OR_DELETE && substrateCb.getSelectedIndex() == 0)
			{
				gene = prototype.getGene();
				gene = new SettingsModel.Gene(gene.getSubstrateNumber(), gene.getGeneType());
			}
			else
			{
				String s = (String)(substrateCb.getSelectedItem());
				if(s == null)
				{
					return;
				}
				
				// The number follows the one-letter prefix: "S7" takes substrate 7, and in edit
				// mode the old entry, e.g. "N3", gives back 3.
				gene = new SettingsModel.Gene(s, type);
				ownerPane.takeSubstrate(Integer.parseInt(s.substring(1)));
				if(mode == CHANGE_OR_DELETE)
				{
					ownerPane.returnSubstrate(Integer.parseInt(items[0].substring(1)));
				}
			}
			
			// Spinner values are converted through their text to floats and added in display
			// order.
			for(int i=0; i<alSpinners.size(); i++)
			{
				gene.addAllele
				(
					Float.parseFloat(alSpinners.get(i).getValue().getValue().toString()),
					Float.parseFloat(alSpinners.get(i).getConcentration().getValue().toString())
				);
			}
		
			// The button keeps the new Gene object in place of the old one.
			prototype.setGene(gene);
			
			addGeneDialog.dispose();
		}
		else
		{
			// Reached only if some other source triggers this listener; the dialog then stays
			// open.
			System.out.println("Error (Add or change population)!");
		}
	}
}

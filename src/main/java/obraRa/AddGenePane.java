/*
 * Holds a pane of gene buttons for one gene type, derived from the title, plus a pool of free
 * substrate numbers 1..N. N comes from the wizard's nonspecific count for nonspecific utilization
 * and from its specific count otherwise. takeSubstrate removes a number from the pool and
 * returnSubstrate adds it back.
 */
package obraRa;

import elnoLix.SettingsModel;

import java.util.ArrayList;

class AddGenePane extends ButtonListPane {

	private static final long serialVersionUID = -8360302715752562074L;
	
	private PopulationSettings owner; 
	private ArrayList<Integer> substrates;
	private SettingsModel.Gene.GeneType type;
	
	protected void takeSubstrate(int num) {
		// Passing an Integer removes by value: takeSubstrate(3) removes the number 3, not the
		// element at index 3.
		substrates.remove(new Integer(num));
	}

	protected void returnSubstrate(int num) {
		// Appended at the end, so after returns the pool is no longer in numeric order.
		substrates.add(new Integer(num));
	}

    public GeneButton getGeneButton(int index) {
    	return (GeneButton) bList.get(index);
    }
	
	public ArrayList<Integer> getSubstrates() {
		return substrates;
	}
	
	public PopulationSettings getOwner() {
		return owner;
	}
	
	public SettingsModel.Gene.GeneType getType() {
		return type;
	}
	
	public AddGenePane(PopulationSettings ow, String t) {
		super(t);
		caption = "Gene";
		owner = ow;
		
		// An unrecognised title leaves type null, and the count then comes from the specific
		// branch.
		if ("Nonspecific utilization".equals(t))
			type = SettingsModel.Gene.GeneType.NS_UTIL;
		else if ("Specific utilization".equals(t))
			type = SettingsModel.Gene.GeneType.S_UTIL;
		else if ("Specific synthesis".equals(t))
			type = SettingsModel.Gene.GeneType.S_SYNTH;
		else
			System.out.println("Error (AddGenePane)!");
		
		int substratesNumber;
		if (type == SettingsModel.Gene.GeneType.NS_UTIL)
			substratesNumber = NewModelWizard.getNonspecificSubstratesNumber();
		else
			substratesNumber = NewModelWizard.getSpecificSubstratesNumber();
		
		substrates = new ArrayList<Integer>(substratesNumber);
		for (int i=0; i<substratesNumber; i++)
			substrates.add(new Integer(i+1));
	}
	
}

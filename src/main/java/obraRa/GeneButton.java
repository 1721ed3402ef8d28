/*
 * A button in an AddGenePane that holds one gene; clicking it opens an AddGeneSettings dialog in
 * CHANGE_OR_DELETE mode for this button, whose Ok replaces the gene.
 */
package obraRa;

import elnoLix.SettingsModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class GeneButton extends JButton
{
	private static final long serialVersionUID = -5023276411794573799L;

	private class GeneButtonListener implements ActionListener
	{
		private GeneButton prototype;
		
		public GeneButtonListener(GeneButton proto)
		{
			prototype = proto;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// The pane supplies the owning population settings and the gene type for the dialog.
			AddGeneSettings ags = new AddGeneSettings
			(
					owner.getOwner(),
					owner.getType(),
					AddGeneSettings.CHANGE_OR_DELETE, 
					owner,
					prototype
			);
			ags.showDialog();
		}
	}
	
	private AddGenePane owner;
	/**
	 * Null until setGene is called.
	 */
	private SettingsModel.Gene gene;
	
	public SettingsModel.Gene getGene()
	{
		return gene;
	}
	
	public void setGene(SettingsModel.Gene gene)
	{
		this.gene = gene;
	}
	
	public GeneButton(AddGenePane paneOwner)
	{
		owner = paneOwner;
		addActionListener(new GeneButtonListener(this));
	}
}

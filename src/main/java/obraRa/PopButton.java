/*
 * A button that holds one population and the PopulationSettings linked to it; clicking it shows a
 * settings dialog for this button.
 */
package obraRa;

import elnoLix.SettingsModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class PopButton extends JButton 
{
	private static final long serialVersionUID = -1617731949022864995L;

	private class PopButtonListener implements ActionListener
	{
		private PopButton prototype;
		
		public PopButtonListener(PopButton proto)
		{
			prototype = proto;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			PopulationSettings popsets;
			
			// An ADD-mode projection is not reused: a new CHANGE_OR_DELETE dialog is built for
			// this button, taking owner, pane and deletability from it. Any other projection is
			// shown as it is. setProjection must have been called before the first click.
			if(projection.getType() == PopulationSettings.ADD)
			{
				popsets = new PopulationSettings
				(
						projection.getOwner(),
						projection.getOwnerPane(),
						PopulationSettings.CHANGE_OR_DELETE,
						projection.isDeletable(),
						prototype
				);
			}
			else
			{
				popsets = projection;
			}			
			
			popsets.showDialog();
		}
	}
	
	/**
	 * The settings dialog this button's click shows or copies from.
	 */
	private PopulationSettings projection;
	private SettingsModel.Population population;
	
	public SettingsModel.Population getPopulation()
	{
		return population;
	}
	
	public PopulationSettings  getProjection()
	{
		return projection;
	}
	
	public void setPopulation(SettingsModel.Population pop)
	{
		population = pop;
	}
	
	public void setProjection(PopulationSettings  projection)
	{
		this.projection = projection;
	}
	
	public PopButton()
	{
		addActionListener(new PopButtonListener(this));
	}
}

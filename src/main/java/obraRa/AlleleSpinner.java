/*
 * A panel that stacks two number spinners, the allele value above its concentration, exposed
 * through getValue and getConcentration for callers such as AddGeneSettings.
 */
package obraRa;

import elnoLix.SettingsModel;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

public class AlleleSpinner extends JPanel
{
	private static final long serialVersionUID = -9108583423397769112L;
	
	private JSpinner value;
	private JSpinner concentration;
	
	/**
	 * Returns a new model on each call, with the same bounds as the default constructor's value
	 * spinner.
	 */
	public static SpinnerModel getValueModel()
	{
		return new SpinnerNumberModel(5.0, 0.0, 20.0, 1.0);
	}
	
	public AlleleSpinner()
	{
		Border loweredBorder = BorderFactory.createLoweredBevelBorder();
		
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		// Default allele: value 5 within 0 to 20, and concentration 1 within 0 to 100, both with
		// step 1.
		SpinnerModel valueModel = new SpinnerNumberModel(5.0, 0.0, 20.0, 1.0);
		value = new JSpinner(valueModel);
		
		SpinnerModel concentrationModel = new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0);
		concentration = new JSpinner(concentrationModel);
		
		add(value, 0);
		add(concentration, 1);
		setBorder(loweredBorder);
	}
	
	public AlleleSpinner(SettingsModel.Gene.Allele allele)
	{
		Border loweredBorder = BorderFactory.createLoweredBevelBorder();
		
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		// Both spinners here range from 0 to 100, so a stored value above 20 still loads; a stored
		// number outside 0 to 100 makes the model constructor throw.
		SpinnerModel valModel = new SpinnerNumberModel(allele.value, 0.0, 100.0, 1.0);
		value = new JSpinner(valModel);
		
		SpinnerModel concentrationModel = 
				new SpinnerNumberModel(allele.concentration, 0.0, 100.0, 1.0);
		concentration = new JSpinner(concentrationModel);
		
		add(value, 0);
		add(concentration, 1);
		setBorder(loweredBorder);
	}
	
	public JSpinner getValue()
	{
		return value;
	}
	
	public JSpinner getConcentration()
	{
		return concentration;
	}
}

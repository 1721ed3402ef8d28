/*
 * A panel that edits a number as a fraction spinner, an " e " label and an integer exponent
 * spinner in one row. getValue combines the two into a BigNumber, and isZero looks only at the
 * fraction. An optional listener pulls the pair back to 1 e 0 whenever fraction times ten to the
 * exponent is above 1.
 */
package obraRa;

import elnoLix.BigNumber;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BigNumberSpinner extends JPanel
{
	private static final long serialVersionUID = 4128651330669964079L;
	
	private JSpinner frac;
	private JSpinner exp;
	
	/**
	 * Example: 2.5 e 0 is 2.5, which is above 1, so the spinners reset to 1.0 and 0. The reset
	 * triggers this listener again, but 1 is not above 1, so the calls stop.
	 */
	private class MaxOneListener implements ChangeListener
	{

		@Override
		public void stateChanged(ChangeEvent e) 
		{
			if(1 < getFracValue()*Math.pow(10, getExpValue()))
			{
				frac.setValue(new Double(1));
				exp.setValue(new Integer(0));
			}
		}		
	}
	
	public BigNumberSpinner()
	{
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		// Starts at 0.0 e -1, with the fraction from 0 to 9.99 in steps of 0.01 and the exponent
		// from -20 to 20.
		SpinnerModel fracModel = new SpinnerNumberModel(0.0, 0.0, 9.99, 0.01);
		frac = new JSpinner(fracModel);
		frac.setPreferredSize(new Dimension(50, 20));
		
		SpinnerModel expModel = new SpinnerNumberModel(-1, -20, 20, 1);
		exp = new JSpinner(expModel);
		
		JLabel lab = new JLabel(" e ");
		
		add(frac, 0);
		add(lab, 1);
		add(exp, 2);
	}
	
	public BigNumberSpinner(SpinnerModel fracModel, SpinnerModel expModel)
	{
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		// A null model is replaced by a default, so with both null the start value is 1.0 e 0.
		if(fracModel == null)
		{
			fracModel = new SpinnerNumberModel(1.0, 0.0, 9.99, 0.01);
		}
		frac = new JSpinner(fracModel);
		frac.setPreferredSize(new Dimension(50, 20));
		
		if(expModel == null)
		{
			expModel = new SpinnerNumberModel(0, -20, 20, 1);
		}
		exp = new JSpinner(expModel);
		
		JLabel lab = new JLabel(" e ");
		
		add(frac, 0);
		add(lab, 1);
		add(exp, 2);
	}
	
	public BigNumberSpinner(BigNumber bn)
	{
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		// A fraction outside 0 to 9.99 or an exponent outside -20 to 20 makes the model
		// constructor throw.
		SpinnerModel fracModel = new SpinnerNumberModel(bn.getFrac(), 0.0, 9.99, 0.01);
		frac = new JSpinner(fracModel);
		frac.setPreferredSize(new Dimension(50, 20));
		
		SpinnerModel expModel = new SpinnerNumberModel(bn.getExp(), -20, 20, 1);
		exp = new JSpinner(expModel);
		
		JLabel lab = new JLabel(" e ");
		
		add(frac, 0);
		add(lab, 1);
		add(exp, 2);
	}
	
	public BigNumberSpinner(BigNumber bn, SpinnerModel fracModel, SpinnerModel expModel)
	{
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		// The given models are used as they are; setValue then replaces their current values with
		// bn, exponent first.
		frac = new JSpinner(fracModel);
		frac.setPreferredSize(new Dimension(50, 20));
		
		exp = new JSpinner(expModel);
		
		JLabel lab = new JLabel(" e ");
		
		add(frac, 0);
		add(lab, 1);
		add(exp, 2);
		
		setValue(bn);
	}
	
	protected void setValue(BigNumber bn)
	{
		Integer expValue = Integer.valueOf(bn.getExp());
		exp.setValue(expValue);
		
		Double fracValue = Double.valueOf(bn.getFrac());
		frac.setValue(fracValue);		
	}
	
	/**
	 * Any exponent counts as zero when the fraction is 0.
	 */
	public boolean isZero()
	{
		boolean ret = false;
		
		if(0 == ((Number)frac.getValue()).doubleValue())
		{
			ret = true;
		}
		
		return ret;		
	}
	
	public BigNumber getValue()
	{
		return new BigNumber(getFracValue(), getExpValue());
	}
	
	public JSpinner getFrac()
	{
		return frac;
	}
	
	public JSpinner getExp()
	{
		return exp;
	}
	
	public float getFracValue()
	{
		return ((Number)frac.getValue()).floatValue();
	}
	
	public int getExpValue()
	{
		// The cast requires an Integer-valued exponent model; a model passed in that holds doubles
		// would throw ClassCastException here.
		return ((Integer)exp.getValue()).intValue();
	}
	
	/**
	 * Each call adds one more listener to both spinners.
	 */
	public void addMaxOneListener()
	{
		MaxOneListener mol = new MaxOneListener();
		
		frac.addChangeListener(mol);
		exp.addChangeListener(mol);
	}
	
	/**
	 * The fraction becomes 1 and the exponent becomes its model's minimum, e.g. 1 e -20 with the
	 * default bounds; this needs a SpinnerNumberModel on the exponent.
	 */
	public void setToMinPositiveValue()
	{
		frac.setValue(new Double(1));
		
		SpinnerNumberModel model = (SpinnerNumberModel)(exp.getModel());
		exp.setValue(model.getMinimum());
	}
}

/*
 * Dialog for setting the number of cores used by native calculations, taken either from the
 * machine's processor count or from a manual spinner value. The constructor creates the controls
 * and their listeners; showHighPerformanceSettingsDialog must then be called to lay them out,
 * size, centre and show the dialog. Ok writes JNIstarter.numberOfCores and sets isTurnedOn before
 * closing. Cancel or the close box closes without changing either, so callers read isTurnedOn
 * afterwards to learn whether settings were applied.
 */
package telsaRia;

import elnoLix.JNIstarter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.ui.RefineryUtilities;

public class HighPerformanceSettingsDialog extends JDialog 
{
	private static final long serialVersionUID = 6354542445001567915L;
	
	private JButton jbOk;
	private JButton jbCancel;
	
	private JCheckBox autoCB;
	private JSpinner coreSpinner;
	
	//true once the settings have been confirmed with Ok
	private boolean isTurnedOn = false;
	public boolean isTurnedOn()
	{
		return isTurnedOn;
	}
	
	public HighPerformanceSettingsDialog(JFrame owner, boolean isModal) 
	{
		super(owner, isModal);
		this.setTitle("Settings for high-performance calculations mode");
		
		autoCB = new JCheckBox("Choose number of cores automatically", true);
		// Keeps the spinner enabled only while automatic selection is off; the initial state
		// matches, with the box checked and the spinner disabled.
		autoCB.addChangeListener(new ChangeListener()
		{
			
			@Override
			public void stateChanged(ChangeEvent e) 
			{
				coreSpinner.setEnabled(!autoCB.isSelected());
			}
        });
        
		// Manual thread count from 1 to 4096 in steps of 1, starting at 1.
		SpinnerModel model = new SpinnerNumberModel(1, 1, 4096, 1);
		coreSpinner = new JSpinner(model);
		coreSpinner.setEnabled(false);
		
		jbOk = new JButton("Ok");
		jbOk.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if(autoCB.isSelected())
				{
					// availableProcessors counts the logical processors visible to the JVM, for
					// example 8 on four cores with two threads each.
					JNIstarter.numberOfCores=Runtime.getRuntime().availableProcessors();
				}
				else
				{
					// A SpinnerNumberModel built from int arguments yields Integer values, so this
					// cast holds.
					JNIstarter.numberOfCores=(Integer)coreSpinner.getValue();
				}
				
				isTurnedOn=true;
				dispose();
			}

		});
        
        jbCancel = new JButton("Cancel");
        jbCancel.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				dispose();
			}

		});
	}
	
	public void showHighPerformanceSettingsDialog()
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints c0x = new GridBagConstraints();
		c0x.gridy = 0;
	    c0x.gridx = 0;
	    c0x.insets = new Insets(5,5,5,5);
	    c0x.gridwidth = 2;
	    panel.add(autoCB, c0x);
	    
	    GridBagConstraints c10 = new GridBagConstraints();
	    c10.gridy = 1;
	    c10.gridx = 0;
	    c10.insets = new Insets(5,5,5,5);
	    panel.add(new JLabel("Choose number of threads manually"), c10);
	    
	    GridBagConstraints c11 = new GridBagConstraints();
	    c11.gridy = 1;
	    c11.gridx = 1;
	    c11.insets = new Insets(5,5,5,5);
	    panel.add(coreSpinner, c11);
		
	    GridBagConstraints c20 = new GridBagConstraints();
	    c20.gridy = 2;
	    c20.gridx = 0;
	    c20.insets = new Insets(5,5,5,5);
	    panel.add(jbOk, c20);
	    GridBagConstraints c21 = new GridBagConstraints();
	    c21.gridy = 2;
	    c21.gridx = 1;
	    c21.insets = new Insets(5,5,5,5);
	    panel.add(jbCancel, c21);
	    
		add(panel);
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		pack();
		
		RefineryUtilities.centerFrameOnScreen(this);
		// If the dialog was built modal, setVisible blocks until Ok, Cancel or the close box
		// disposes it, so isTurnedOn is settled when this returns.
		setVisible(true);
	}
}

package dormeRio;

import elnoLix.BadDataException;
import elnoLix.JNIstarter;
import elnoLix.ModelChangeLogger;
import elnoLix.PostJNIbag;
import elnoLix.SettingsModel;

import telsaRia.ApplicationSettings;
import telsaRia.ECView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 *	This class represents the handler, attached to the Run button of application.
 *Handler passes the script to the native JNI library in a background worker.
 *	Also this class measures the time elapsed.
 *
 */
public class Run implements ActionListener
{
	/**In milliseconds
	 * @uml.property  name="timeElapsed"
	 */
	private static long timeElapsed;
	/**
	 * @uml.property  name="view"
	 * @uml.associationEnd  
	 */
	private ECView view;

	/**
	 * @return
	 * @uml.property  name="timeElapsed"
	 */
	public static long getTimeElapsed()
	{
		return timeElapsed;
	}

	/**
	 * @uml.property  name="script"
	 */
	String[] script;

	/**
	 * Creates the object, sets up pointer to the main class of the application.
	 * @param v The main ECView class pointer.
	 */
	public Run(ECView v)
	{
		view = v;
	}

	/**
	 * Does nothing while the model is empty; interaction buttons stay disabled for the run and are
	 * re-enabled in done() whatever the outcome.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		SettingsModel sm = SettingsModel.getInstance();
		if (sm.isEmpty())
			return;

		ApplicationSettings.setChartsTabSelectedIndex(this, view.getChartsTabSelectedIndex());

		script = sm.getScriptAsArray();
		
		view.setEnabledInteractionsButtons(false);
		SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				long start = System.currentTimeMillis();
				JNIstarter.giveParametersToCore(script);
				// Measures only the native call, in milliseconds.
				timeElapsed =
					-start + System.currentTimeMillis();
				return new Object();
			}

			@Override
			protected void done()
			{
				view.setEnabledInteractionsButtons(true);
				
				try
				{
					get();
					ModelChangeLogger mcl = PostJNIbag.getModelChangeLoggerInstance();
					mcl.ChangeModel();
				}
				catch (BadDataException | InterruptedException | ExecutionException e1)
				{
					e1.printStackTrace();
					JOptionPane.showMessageDialog(view, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		worker.execute();
	}
}

package elnoLix;

import java.util.ArrayList;

/** This class represents the manager that manages the global history of model changed by script pieces
 */
public class ECHistory
{
	/**
	 * Adds the given script line to the executable script history.
	 * @param sb -- the script line to be added
	 */
	protected void addScriptToHistory(StringBuffer sb)
	{
		// Stores the text as it is now; later changes to the buffer do not reach the history.
		executableScriptHistory.add(sb.toString());
	}

	/**
	 * @return the string representation of the first part of the script.
	 * @uml.property  name="initialDeclareScript"
	 */
	protected String[] getInitialDeclareScript()
	{
		return initialDeclareScript;
	}

	/**
	 * @return the string representation of the second part of the script.
	 * @uml.property  name="executableScriptHistory"
	 */
	protected ArrayList<String> getExecutableScriptHistory()
	{
		// Returns the live list, not a copy.
		return executableScriptHistory;
	}

	/**
	 * 
	 * @return the initial declare script followed by the executable script history.
	 */
	protected ArrayList<String> getHistoryScript()
	{
		// Returns a new list: declare lines first, then executable lines. A fresh history starts
		// with the one null element of the default declare array.
		ArrayList<String> ret = new ArrayList<String>(1);
		for (int i = 0; i < initialDeclareScript.length; i++)
		{
			ret.add(initialDeclareScript[i]);
		}
		for (int i = 0; i < executableScriptHistory.size(); i++)
		{
			ret.add(executableScriptHistory.get(i));
		}
		return ret;
	}
	
	/** Setter of the {@link #initialDeclareScript}
	 * @param initialDeclareScript
	 * @uml.property  name="initialDeclareScript"
	 */
	protected void setInitialDeclareScript(String[] initialDeclareScript)
	{
		this.initialDeclareScript = initialDeclareScript;
	}

	/** Setter of the {@link #initialDeclareScript}
	 * @param ids
	 * @uml.property  name="initialDeclareScript"
	 */
	protected void setInitialDeclareScriptFromArraylist(ArrayList<String> ids)
	{
		// An empty list gives a one-element array holding null, not an empty array.
		initialDeclareScript = ids.toArray(new String[1]);
	}

	/** Setter of the {@link #executableScriptHistory}
	 * @param executableScriptHistory 
	 * @uml.property  name="executableScriptHistory"
	 */
	protected void setExecutableScriptHistory(
			ArrayList<String> executableScriptHistory)
	{
		// Keeps the given list itself, so the caller's later changes show up here.
		this.executableScriptHistory = executableScriptHistory;
	}
	
	/**
	 * Holds the first part of the script (population declarations, substrate declarations)
	 * @uml.property  name="initialDeclareScript"
	 */
	private String[] initialDeclareScript = new String[1];

	/**
	 * Holds the second part of the script placed by user.
	 * @uml.property  name="executableScriptHistory"
	 */
	private ArrayList<String> executableScriptHistory	= new ArrayList<String>(1);
}

package elnoLix;

import java.util.EventObject;

/** The event, that is processed by observer {@link ModelChangeListener}
 * on the model's change
 */
public class ModelChangedEvent extends EventObject
{
	private static final long serialVersionUID = -3306920112110913790L;

	/**
	 * Specifies the type of the model change which holds:
	 * 1. New Data appeared
	 * 2. New Model created
	 * 3. Existing Model loaded
	 * 4. Current Model changed
	 * @uml.property  name="type"
	 *
	 */
	private int type;
	
	/** Constructor
	 * @param source		the instance which is the subject, whose fields have changed.
	 * @param t
	 */
	public ModelChangedEvent(Object source, int t)
    {
        super(source);
        // No range check here; only toString looks at whether the type is 1 to 4.
        type = t;
    }
	
	/** Constructor, with the settings model, the subject of every change, as the source
	 * @param t
	 */
	public ModelChangedEvent(int t)
    {
		// Uses the SettingsModel singleton as source.
		this(SettingsModel.getInstance(), t);
    }

	/** Getter for {@link #type} field.
	 * @return
	 * @uml.property  name="type"
	 */
	public int getType()
	{
		return type;
	}

	/** Returns information about the source and the {@link #type} of the occurred change.
	 */
	@Override
	public String toString()
	{
		String message = "";
		if (1 == type)
		{
			message = "new data appeared";
		}
		else if (2 == type)
		{
			message = "new model created";
		}
		else if (3 == type)
		{
			message = "existing model loaded";
		}
		else if (4 == type)
		{
			message = "current model changed";
		}
		else
		{
			// An unknown type is reported on standard output only, and the string still returns
			// with an empty message.
			System.out.println("Error of type in ModelChangedEvent");
		}
		return getClass().getName() + "[source = " + getSource()
				+ ", message = " + message + "]";
	}
}

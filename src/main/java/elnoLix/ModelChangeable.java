package elnoLix;

import java.util.ArrayList;

/** Model changing architecture is base for Observer pattern.
 * Changes of a model must lead to noticing the changes to any subscriber
 * ({@link ModelChangeListener}).
 */
public class ModelChangeable
{
	/**
	 * List of objects, which are observer(s) of this model.
	 */
	protected ArrayList<ModelChangeListener> listeners = new ArrayList<ModelChangeListener>(1);
	
	/**
	 * Creates a {@link ModelChangedEvent} of the given type and passes it to
	 * {@link ModelChangeListener#handleModelChangedEvent(ModelChangedEvent)}
	 * of every listener.
	 */
	protected void fireModelChangedEvent(int type)
	{
		// One event object is shared by all listeners, delivered in registration order; the loop
		// rereads size, so listeners added during delivery are reached too.
		ModelChangedEvent ev = new ModelChangedEvent(this, type);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).handleModelChangedEvent(ev);
		}
	}
	
	/** Adds the instance-observer to the list of instances-observers of the current instance-subject.
	 * @param mcl ModelChangeListener
	 */
	public void addModelChangeListener(ModelChangeListener mcl)
	{
		// Duplicates are allowed: a listener added twice is notified twice, and remove takes out
		// one occurrence.
		listeners.add(mcl);
	}
	
	/** Removes the instance-observer from the list of instances-observers of the current instance-subject.
	 * @param mcl ModelChangeListener
	 */
	public void removeModelChangeListener(ModelChangeListener mcl)
	{
		listeners.remove(mcl);
	}
	
	/** Constructor
	 */
	protected ModelChangeable()
	{
	}	
}

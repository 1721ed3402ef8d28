package elnoLix;

/**
 * Called synchronously, on whichever thread ModelChangeable fires the event.
 */
public abstract interface ModelChangeListener
{
	/**
	 * Handles a change of the model.
	 * @param e ModelChangedEvent
	 */
	void handleModelChangedEvent(ModelChangedEvent e);
}

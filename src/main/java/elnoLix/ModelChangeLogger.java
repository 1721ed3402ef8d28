package elnoLix;

/** Performs the change of the model.
 *
 */
public interface ModelChangeLogger
{
	/**
	 * Run calls this only after a normal core run and shows a BadDataException in an error dialog.
	 */
	abstract void ChangeModel() throws BadDataException;
}

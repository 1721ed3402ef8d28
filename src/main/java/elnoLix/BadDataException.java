package elnoLix;

/**
 *	This class represents the exception to be thrown when data given to alife core was not accepted.
 * Having been thrown, it holds information about the cause of an error.
 *
 */
public class BadDataException extends Exception
{
	private static final long serialVersionUID = 3633795934469386721L;
	/**
	 * @uml.property  name="cause"
	 */
	private String cause;

	/**
	 * Returns the string representation of the exception occurred.
	 */
	@Override
	public String toString()
	{
		// Returns the cause text alone, without the class name; null if built with null.
		return cause;
	}
	
	/**
	 * Creates the {@link BadDataException} object.
	 * @param c The string explaining the cause why the exception have been thrown.
	 */
	public BadDataException(String c)
	{
		cause = c;
	}
}

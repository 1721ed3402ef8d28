package elnoLix;

/**Represents the list of trophic rings (increasers): the built-in ones
* and those provided by the plugins of the native library.
*
 */
public abstract class Increasers
{
	/**
	 * Holds names of default increasers.
	 * Pairs of elements are: first - full name, second - synonym.
	 * @see Increasers#getGenuineIncreasers()
	 * @see Increasers#getIndex(String, boolean)
	 */
	public static final String[] increasers = new String[]{
			"RUBEL",
				"SYMBIOTIC",
			"LIEBIG",
				"HILL_1_3",
			"LIEBIG_P",
				"LIEBIG_PENALTY",
			"RUBEL_P",
				"RUBEL_PENALTY",
			"INH",
				"INHIBITORY",
			"SEMI_INH",
				"SEMI_INHIBITORY",
			};	// increasers[ 0 ], increasers[ 1 ] has nums 0, 0, stride = 2.

	/**
	 * Names of the increasers provided by the trophic plugins of the native library.
	 */
	private static String[] plugins = JNIstarter.getTrophicPluginNames();

	/**
	 * Returns the first name of each default pair from {@link Increasers#increasers},
	 * followed by the increaser names taken from plugins.
	 * @see Increasers#getIndex(String, boolean)
	 */
	public static String[] getGenuineIncreasers()
	{
		// Example: 12 default names make 6 pairs; with 2 plugins the result has 8 names and the
		// plugins sit at indexes 6 and 7.
		int m = (plugins == null) ? 0 : plugins.length;
		String[] incs = new String[m + increasers.length / 2];
		// 1. Take only the first name of each pair.
		int i = 0;
		for (; i < increasers.length/2; i++)
			incs[i] = increasers[2 * i];
		// 2. Append plugin names
		int j = 0;
		while (i < incs.length)
			incs[i ++] = plugins[j ++];
		return incs;
	}

	/**
	 * Gets the index of the increaser in the full list,
	 * Compares with increaser names taken from {@link Increasers#increasers} and {@link Increasers#plugins}.
	 * If synonym is set, the index of a default increaser is the index of its pair.
	 * Plugin increasers get indexes following the default ones.
	 * @throws BadDataException If it's incorrect increaser and no exact index can be given
	 */
	public static int getIndex(String inc, boolean synonym) throws BadDataException	
	{
		// Matching ignores case. "HILL_1_3" is element 3: synonym true gives 1, false gives 3.
		int i = 0, n = increasers.length;
		for (; i < n; i++) if ( inc.equalsIgnoreCase(increasers[ i ]) ) break;
		boolean flag = (i == n);
		if(synonym) i /= 2;	// index of the pair instead of the name

		if( flag )
		{
			int j = 0, m = (plugins == null) ? 0 : plugins.length;
			for(; j < m; j++) if( inc.equalsIgnoreCase(plugins[ j ]) ) break;
			// A plugin gets index n/2 + j with synonym and n + j without, so only the synonym form
			// matches getGenuineIncreasers.
			if(j != m) return i + j;
			throw new BadDataException("Incorrect increaser");			
		}
		return i;
	}
}

package elnoLix;

/**
 * Names of all synthesis strategies are enumerated in this class.
 */
public abstract class SynthesisStrategies {
    /**
     * Synthesis strategies that are in Simulator.
     */
    public static final String[] synthStrategies = {"SIMPLE"};

    /**
     * Synthesis strategies that are in Evolution lab.
     * 
     * @see JNIstarter#getSynthPluginNames()
     */
    private static String[] plugins = JNIstarter.getSynthPluginNames();

    /**
     * Returns the names of synthesis strategies that are used in evolution 
     * laboratory and Simulator.
     * 
     * The real size of returned array depends on the synthesis plugin names
     * reported by {@link JNIstarter}.
     */
    public static String[] getGenuineSynthesisStrategies() {

        // A null plugin list counts as empty. Built-in names come first, then plugins, so with one
        // built-in and two plugins plugin j lands at index 1 + j, the same index getIndex returns.
        int m = plugins == null ? 0 : plugins.length;
        int n = synthStrategies.length;
        int i;

        String[] ss = new String[m + n];

        for (i = 0; i < n; i++) {
            ss[i] = synthStrategies[i];
        }
        for (int j = 0; i < ss.length; i++, j++) {
            ss[i] = plugins[j];
        }

        return ss;
    }

    /**
     * Returns the number of passed string.
     * 
     * For example, getIndex("SIMPLE") returns 0.
     * 
     * @param ss
     *            string that must be searched in
     *            {@link #synthStrategies} and in
     *            {@link #plugins}.
     * @return index of ss in synthesis strategies
     * @throws BadDataException if ss is not found among synthesis strategies
     */
    public static int getIndex(String ss) throws BadDataException {
        // An empty name yields 0, the same index as the first built-in strategy. A null name
        // throws NullPointerException, and matching is case-insensitive.
        if (ss.equalsIgnoreCase("")) {
            return 0;
        }

        int i = 0;
        int n = synthStrategies.length;

        for (; i < n; i++) {
            if (ss.equalsIgnoreCase(synthStrategies[i])) {
                break;
            }
        }

        // i equals n only when no built-in matched; n is reused as the plugin count below, so this
        // must be computed first.
        boolean flag = (i == n);

        if (flag) {
            int j;

            // Search the index in plugins:
            for (j = 0, n = plugins == null ? 0 : plugins.length; j < n; j++) {
                if (ss.equalsIgnoreCase(plugins[j])) {
                    // i equals the built-in count here, so the second plugin gives 1 + 1 = 2.
                    return i + j;
                }
            }
            throw new BadDataException("Incorrect strategy");
        } else {
            return i;
        }
    }
}

package elnoLix;

import java.awt.BorderLayout;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jfree.ui.RefineryUtilities;

/** This class represents the helper to manage the connectiviy of Java application with C++-written core.
 * Contains the base methods, declared as native, and libraries loading stuff.
 * For loading the library uses following folders:
 * 1. If the full path maches ".../bin/", i.e. the library directory, then
 * no changes in path is needed.
 * 2. If the full path not contains ".../bin/" string, it will be truncated from
 * the string ".../hec.jar" and "bin/" is appended.
 */
public abstract class JNIstarter
{
	public static int numberOfCores = 1;

	/**
	 * Runs once on first use of the class, including when Increasers initializes. Example: a jar
	 * at /opt/app/hec.jar on 64-bit Linux loads /opt/app/bin/EC_JNIx64.so.
	 */
	static
	{
		// detect the running operation system:
		boolean os = System.getProperty("os.name", "").contains("Windows"); // false - *nix, true - Windows
		// depending on operation system generate pathes for loading the library
		String path =
			JNIstarter.class.getProtectionDomain().getCodeSource()
					.getLocation().getPath();
		String s = null;
		try
		{
			// The code-source location is URL-encoded, so a space arrives as %20 and must be
			// decoded to get a file path.
			s = URLDecoder.decode(path, "UTF-8"); // for directories with spaces like 'with spaces'
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// A location already under a bin directory is used as is; otherwise everything from
		// "hec.jar" on is cut off and "bin/" appended.
		if (!s.contains("/bin/"))
		{
			String[] ss = s.split("hec.jar");
			s = ss[0];
			s += "bin/";
		}
		s += "EC_JNIx";
		// On HotSpot JVMs this property is "32" or "64", giving EC_JNIx32 or EC_JNIx64.
		s += System.getProperty("sun.arch.data.model");
		if (os)
			s += ".dll";
		else
			s += ".so";
		// an error window notifies about a missing or incompatible library file
		try
		{		
		    // System.load needs an absolute path. Failures are shown in a non-modal dialog instead
		    // of thrown, so the class still initializes and later native calls throw
		    // UnsatisfiedLinkError.
		    System.load (s);
		}
		catch (NullPointerException npe)
		{
			JDialog jd = new JDialog();
			jd.setTitle("Can't load library");
			JPanel jp = new JPanel(new BorderLayout());
			JTextArea jta = new JTextArea("");
			jta.append("The filename is null. Got exception trying to load:\n");
			jta.append(s);
			jp.add(jta);
			jd.add(jp);
			jd.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			jd.setSize(600, 200);
			RefineryUtilities.centerFrameOnScreen(jd);
			jd.setVisible(true);
		}
        catch (UnsatisfiedLinkError ule)
        {
        	JDialog jd = new JDialog();
			jd.setTitle("Can't load library");
			JPanel jp = new JPanel(new BorderLayout());
			JTextArea jta = new JTextArea("");
			jta.append("The shared library file is not correct. Got exception trying to load:\n");
			jta.append(s);
			jp.add(jta);
			jd.add(jp);
			jd.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			jd.setSize(600, 200);
			RefineryUtilities.centerFrameOnScreen(jd);
			jd.setVisible(true);
        	ule.printStackTrace();
        }
        catch (SecurityException se)
        {
        	JDialog jd = new JDialog();
			jd.setTitle("Can't load library");
			JPanel jp = new JPanel(new BorderLayout());
			JTextArea jta = new JTextArea("");
			jta.append("The security manager's checkLink method doesn't allow\n");
			jta.append("loading of the specified dynamic library. Got exception\n");
			jta.append("trying to load:\n");
			jta.append(s);
			jp.add(jta);
			jd.add(jp);
			jd.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			jd.setSize(600, 200);
			RefineryUtilities.centerFrameOnScreen(jd);
			jd.setVisible(true);
        }
	}

	/**Captured data passed to the native core together with the script,
	 * null by default
	 * @uml.property  name="nsCaptured"
	 */
	private static ArrayList<ArrayList<Float>>	nsCaptured = null;
	/**Captured data passed to the native core near to nsCaptured,
	 * null by default
	 * @uml.property  name="ssCaptured"
	 */
	private static ArrayList<ArrayList<Float>>	ssCaptured = null;
	/**Synthesized data passed to the native core near to nsCaptured and ssCaptured,
	 * null by default
	 * @uml.property  name="ssSynthesized"
	 */
	private static ArrayList<ArrayList<Float>>	ssSynthesized = null;
	
	/** Setter for {@link #nsCaptured}
	 * @param nsCaptured
	 * @uml.property  name="nsCaptured"
	 */
	private static void setNsCaptured(ArrayList<ArrayList<Float>> nsCaptured) {
		JNIstarter.nsCaptured = nsCaptured;
	}

	/** Setter for {@link #ssCaptured}
	 * @param ssCaptured
	 * @uml.property  name="ssCaptured"
	 */
	private static void setSsCaptured(ArrayList<ArrayList<Float>> ssCaptured) {
		JNIstarter.ssCaptured = ssCaptured;
	}

	/** Setter for {@link #ssSynthesized}
	 * @param ssSynthesized
	 * @uml.property  name="ssSynthesized"
	 */
	private static void setSsSynthesized(ArrayList<ArrayList<Float>> ssSynthesized) {
		JNIstarter.ssSynthesized = ssSynthesized;
	}

	/**Fill by null {@link #nsCaptured}, {@link #ssCaptured} and {@link #ssSynthesized},
	 * the default value for them
	 */
	public static void dropCapturedSubstrates()
	{
		nsCaptured = null; ssCaptured = null; ssSynthesized = null;
	}

	/**
	 * Passes the script and the captured data to the native JNI library.
	 * @param s The script lines.
	 */
	public static void giveParametersToCore(
		String[] s)
	{
		// Sends whatever captured data is set at call time along with the script.
		giveParametersToProcessor(s, nsCaptured, ssCaptured, ssSynthesized);
	}

	/**
	 * Native entry point of the core.
	 * 
	 * @param s
	 * @param nsCaptured 
	 * @param ssCaptured 
	 * @param ssSynthesized 
	 */
	private static native void giveParametersToProcessor(String[] s,
			ArrayList<ArrayList<Float>> nsCaptured, 
			ArrayList<ArrayList<Float>> ssCaptured,
			ArrayList<ArrayList<Float>> ssSynthesized
			);

   /** @return the list of increaser names (trophic plugins)
     */
  public static native String[] getTrophicPluginNames();

   /** @return the list of synth names
     */
  public static native String[] getSynthPluginNames();

  /** Initializes MPI.
  */
  public static native void MPI_Init(int localRank, String[] localHostsInit);

  /** Finalizes MPI.
  */
  public static native void MPI_Finalize();

}	// End of class.

/*
 * Builds the application's main window: a white ECView drawing area, File, Settings and Help menus
 * with matching toolbar buttons, and handlers for creating, loading and saving models. Each menu
 * item names its handler method as a string, so renaming an onX method breaks its binding and only
 * prints a stack trace. Handlers that replace or discard the current model first offer to save it
 * unless the shared SettingsModel is empty. Simulations start through a hidden button whose
 * listener is a Run bound to the panel, reached via the static run(). The panel's buffer is
 * refreshed whenever the window is activated, focused or resized.
 */
package telsaRia;

import dormeRio.Run;

import elnoLix.JNIstarter;
import elnoLix.PostJNIbag;
import elnoLix.SettingsModel;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.jfree.ui.RefineryUtilities;

import ru.nsu.cg.FileUtils;
import ru.nsu.cg.MainFrame;

import obraRa.NewModelWizard;

/**
 * Implements the application's main window
 */
public class ECMainWindow extends MainFrame {

    private static final long serialVersionUID = -3422826980079889674L;
    /**
     * Static and set by the constructor, so run() works only after an ECMainWindow has been built.
     */
    private static JButton hiddenRun;

    /**
     * Exits at once when the model is empty. Otherwise Yes saves and exits only if the save
     * succeeds, No exits without saving, and Cancel or closing the dialog (result -1) leaves the
     * application running.
     */
    public void onExit() {

        if(SettingsModel.getInstance().isEmpty()){

        	System.exit(0);
        
        }else{
        
        	Object[] options = { "Yes", "No", "Cancel" };
            ImageIcon icon = new ImageIcon("Question.gif");
            int n = JOptionPane.showOptionDialog(this,
            		"Do you want to save changes in the current model?", "Approval",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
        	switch(n){
        	case(0):{
        		if(onSaveAs()) System.exit(0);
        		break;
        	}
        	case(1):{
        		System.exit(0);
        		break;
        	}
        	default:
        		break;
        	}
        
        }
        
    }
    
    public void onNewModel() {

    	// An empty model goes straight to the wizard without dropping captured substrates; the Yes
    	// and No paths below drop them first.
    	if(SettingsModel.getInstance().isEmpty()){
        	
        	NewModelWizard w = new NewModelWizard(this, 1);
            w.showWizardDialog();
            setTitle("Untitled - Evolutionary Constructor");
            this.repaint();
        	
        }else{

        	Object[] options = { "Yes", "No", "Cancel" };
            ImageIcon icon = new ImageIcon("Question.gif");
            int n = JOptionPane.showOptionDialog(this,
            		"Do you want to save changes in the current model?","Approval",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
            
        	switch(n){
        	case(0):{
        		// A failed or abandoned save stops here, so the current model stays loaded.
        		if(!onSaveAs()) break;
        		JNIstarter.dropCapturedSubstrates();
        		NewModelWizard w = new NewModelWizard(this, 1);
                w.showWizardDialog();
                setTitle("Untitled - Evolutionary Constructor");
                this.repaint();
                break;
        	}
        	case(1):{
        		JNIstarter.dropCapturedSubstrates();
        		NewModelWizard w = new NewModelWizard(this, 1);
                w.showWizardDialog();
                setTitle("Untitled - Evolutionary Constructor");
                this.repaint();
                break;
        	}
        	default:
        		break;
        	}
            
        }
        
    }

    /** @return true once the current model script is written */
    public boolean onSaveAs(){
    	// A null file makes the FileInputStream constructor throw NullPointerException, which the
    	// last catch absorbs, so the method returns false.
    	try {

    		File f = FileUtils.getSaveFileName(this,"txt", "Text files");
    		try{
			// Opening the file only tests whether it exists: success leads to the overwrite
			// question, while FileNotFoundException skips it.
			FileInputStream fis = new FileInputStream(f);
			fis.close();
			Object[] options = { "Yes", "No" };
            ImageIcon icon = new ImageIcon("Question.gif");
            int m = JOptionPane.showOptionDialog(this,
            		"The chosen file already exists. Do you want to rewrite it?", "Approval",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
			// Only Yes (0) continues; No and closing the dialog (-1) both abandon the save.
			switch(m){
        	case(0):{
        		break;
        	}
        	case(1):{
        		return false;
        	}
        	default:
        		return false;
        	}
        	}catch(FileNotFoundException fnfe){
        	
            }
    		// Passing false truncates existing content; each script line is followed by the
    		// platform line separator, and try-with-resources closes the writer before the title
    		// changes.
    		try(BufferedWriter bw = new BufferedWriter(new FileWriter(f, false))){
    		SettingsModel sm = SettingsModel.getInstance();
    		ArrayList<String> s = sm.getScript();
    		for(int i=0; i<s.size(); i++){
    			bw.append(s.get(i));
    			bw.newLine();
                    }
    		}
    		// The title names the saved file only after the whole script has been written.
    		setTitle(f.getName()+" - Evolutionary Constructor");
    		return true;
    	
    		} catch (IOException ioe) {
    		ioe.printStackTrace();
    		JOptionPane.showMessageDialog(this, ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    		} catch(NullPointerException npe){
    	
    		}
    		return false;
        
        }
    
    /**
     * Follows the same flow as onSaveAs but writes the history script, reports no result and
     * leaves the title unchanged.
     */
    public void onSaveAll(){
    	try{
    		File f = FileUtils.getSaveFileName(this,"txt", "Text files");
    		try{
			FileInputStream fis = new FileInputStream(f);
			fis.close();
			Object[] options = { "Yes", "No" };
            ImageIcon icon = new ImageIcon("Question.gif");
            int m = JOptionPane.showOptionDialog(this,
            		"The chosen file already exists. Do you want to rewrite it?", "Approval",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
			switch(m){
        	case(0):{
        		break;
        	}
        	case(1):{
        		return;
        	}
        	default:
        		return;
        	}
        	}catch(FileNotFoundException fnfe){
        	
            }
    		try(BufferedWriter bw = new BufferedWriter(new FileWriter(f, false))){
    		SettingsModel sm = SettingsModel.getInstance();
    		ArrayList<String> s = sm.getHistoryScript();
    		for(int i=0; i<s.size(); i++){
    			bw.append(s.get(i));
    			bw.newLine();
                    }
    		}
    	
    		} catch (IOException ioe) {
    		ioe.printStackTrace();
    		JOptionPane.showMessageDialog(this, ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    		} catch(NullPointerException npe){
    	
    		}

    	}
        
    public void onLoad(){

    	// Yes must save successfully to go on, and Cancel aborts; No and closing the dialog (-1)
    	// both fall through to loading without saving.
    	if(!SettingsModel.getInstance().isEmpty()){
    	    		
    		Object[] options = { "Yes", "No", "Cancel" };
            ImageIcon icon = new ImageIcon("Question.gif");
            int n = JOptionPane.showOptionDialog(this,
            		"Do you want to save changes in the current model?", "Approval",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
        	switch(n){
        	case(0):{
        		if(!onSaveAs()) return;
        		break;
        	}
        	case(2):{
        		return;
        	}
        	default:
        		break;
        	}
    	
    		}
        
    	try{
    		
    	File f = FileUtils.getOpenFileName(this,"txt", "Text files");
    	// A null file is turned into a NullPointerException, so the empty catch below ends the
    	// load quietly.
    	if(f == null) throw new NullPointerException();
    	// The new model is filled from the script before captured substrates are dropped; if the
    	// loaded model asks for iteration, a run starts at once through the hidden button.
    	SettingsModel sm = SettingsModel.getNewModel(this);
    	sm.loadScript(f, true);
    	JNIstarter.dropCapturedSubstrates();
    	if(sm.isIterate()){
    		run();
    	}
    	setTitle(f.getName()+" - Evolutionary Constructor");
    	this.repaint();
    	
    	}catch(NullPointerException npe){
    	
    	} catch (IOException e) {
    		// Read failures are shown to the user and the title is left unchanged.
    		JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
    
    }
    
    public void onSwitchCalculationsMode(){
    	
    	HighPerformanceSettingsDialog htsd = new HighPerformanceSettingsDialog(this, true);
    	htsd.showHighPerformanceSettingsDialog();
    	// Only switching the mode on is confirmed; when it is off, no message appears.
    	if(htsd.isTurnedOn()){
    		JOptionPane.showMessageDialog(this, "High-performance mode turned on", "Calculations mode has changed", JOptionPane.INFORMATION_MESSAGE);
    	}
    
    }
    
    public void onTimeElapsed(){
    	// Splits milliseconds into whole seconds and a remainder: 12345 gives "12 sec 345 ms".
    	long sec = Run.getTimeElapsed()/1000;
    	long ms = Run.getTimeElapsed() - (sec * 1000);
    	String s = "Time elapsed: " + sec + " sec " + ms + " ms (last run)";
    	JOptionPane.showMessageDialog(this, s, "Timer", JOptionPane.INFORMATION_MESSAGE);
    }
    
    public void onAbout() {
    	JOptionPane.showMessageDialog(this,
    			"Haploid evolutionary constructor (HEC): the tool for simulation of bacterial communities\nsimulator.example",
    			"About", JOptionPane.INFORMATION_MESSAGE);
    }
        
    public ECView getPanel(){
    	return panel;
    }

    /**
     * Field initializers run after the MainFrame constructor returns, so this panel does not exist
     * during super(...) but is ready before the constructor body adds it.
     */
    private ECView panel = new ECView(this, new GridBagLayout());
    
    private ECMainWindow() {
        // Sizes the window to 60% of screen width and 90% of height, rounded to the nearest pixel:
        // a 1366x768 screen gives 820 by 691.
        super((int)(0.6 * Toolkit.getDefaultToolkit().getScreenSize().width + 0.5),
        		(int)(0.9 * Toolkit.getDefaultToolkit().getScreenSize().height 
        				+ 0.5), "Untitled - Evolutionary Constructor");
        panel.setBackground(Color.WHITE);
        add(panel);
        // Called before the listener registration below; the returned logger is not kept.
        PostJNIbag.getModelChangeLoggerInstance();
        SettingsModel sm = SettingsModel.getInstance();
        // The panel receives model-change notifications from the shared SettingsModel.
        sm.addModelChangeListener(panel);
        hiddenRun = new JButton();
        // The hidden button is never added to the layout; it exists so that run() can fire this
        // Run listener by clicking it.
        hiddenRun.addActionListener(new Run(panel));
        // Closing is routed to onExit through the listener below, so a cancelled exit keeps the
        // window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter(){

			public void windowClosing(WindowEvent e){
				((ECMainWindow) e.getSource()).onExit();
            }
			
			public void windowActivated(WindowEvent e){
                // getBuf is null until the panel has a buffer, so the refresh is skipped until
                // then.
                if(panel.getBuf() != null){
                panel.updateBuffer();
            	}
                ((ECMainWindow) e.getSource()).repaint();
           }
           
           public void windowGainedFocus(WindowEvent e){
           	if(panel.getBuf() != null){
               panel.updateBuffer();
           	}
               ((ECMainWindow) e.getSource()).repaint();
          }
			
        	}
        );
        addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				if(panel.getBuf() != null){
	               panel.updateBuffer();
	           	}
	               ((ECMainWindow) e.getSource()).repaint();
			}

			public void focusLost(FocusEvent e) {
				
			}
        	}
        );
        addComponentListener(new ComponentAdapter() {
           // Rebuilds the panel's buffer, when it has one, before repainting after a resize.
           public void componentResized(ComponentEvent evt) {
               if(panel.getBuf() != null){
                   panel.updateBuffer();
               }
               ((ECMainWindow) evt.getSource()).repaint();
           }
        });

        // addToolBarButton refers to each item by the same path string used in addMenuItem just
        // before it.
        addSubMenu("File", KeyEvent.VK_F);
        try {
            addMenuItem("File/New model", "Create new model", KeyEvent.VK_N, "New document.gif",
                "onNewModel");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("File/New model");

        try {
            addMenuItem("File/Load", "Load model from file", KeyEvent.VK_L, "Load.gif",
                "onLoad");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("File/Load");

        try {
            addMenuItem("File/Save as", "Save current model", KeyEvent.VK_S, "Save.gif",
            		"onSaveAs");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("File/Save as");
        
        try {
            addMenuItem("File/Save all", "Save initial model with executable script", KeyEvent.VK_E, "Film.gif",
        		"onSaveAll");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("File/Save all");
        
        addToolBarSeparator();

        addSubMenu("Settings", KeyEvent.VK_T);
        
        try {
            addMenuItem("Settings/SwitchCalculationsMode", "Turn on/off high-performance calculations", KeyEvent.VK_G, "Fast-forward.gif",
            		"onSwitchCalculationsMode");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("Settings/SwitchCalculationsMode");
        
        try {
            addMenuItem("Settings/TimeElapsed", "How much time is elapsed last run?", KeyEvent.VK_D, "Timer.gif",
            		"onTimeElapsed");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("Settings/TimeElapsed");
        
        addSubMenu("Help", KeyEvent.VK_H);
        
        try {
            addMenuItem("Help/About", "About programm", KeyEvent.VK_A, "About.gif",
                "onAbout");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("Help/About");
        
        addToolBarSeparator();

        // Exit joins the File submenu last, after the Settings and Help items have been added.
        try {
            addMenuItem("File/Exit", "Exit application", KeyEvent.VK_X, "Exit.gif",
                "onExit");
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        addToolBarButton("File/Exit");
        RefineryUtilities.centerFrameOnScreen(this);
    }

    public static void run(){
    	// doClick notifies the Run listener on the calling thread.
    	hiddenRun.doClick();
    }
    
    public static void main(String[] args) {
    	// Setting the root locale before any UI is built keeps default-locale formatting neutral,
    	// for example "." as the decimal separator.
    	Locale.setDefault(Locale.ROOT);
        ECMainWindow mainFrame = new ECMainWindow();
        mainFrame.setVisible(true);
    }
}

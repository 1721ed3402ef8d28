/*
 * Appends one run command to the shared SettingsModel script, with the prefix "stochastic=" or
 * "iterate=" chosen by the checkbox and the count taken from the spinner. It records the command
 * in the history and then calls ECMainWindow.run(). With an empty model it does nothing.
 */
package dormeRio;

import elnoLix.SettingsModel;

import telsaRia.ECMainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;

public class Iterate implements ActionListener {
    JSpinner iter_num;
    JCheckBox is_stochastic;
    JButton iter_but;


    public Iterate (JSpinner in,
                    JCheckBox st,
                    JButton ib) {
        iter_num = in;
        is_stochastic = st;
        iter_but = ib;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsModel sm = SettingsModel.getInstance();
        if (sm.isEmpty()) {
            return;
        }
        ArrayList<String> script = sm.getScript();
        boolean flag = is_stochastic.isSelected();
        // The cast requires the spinner to hold an Integer. A value of 100 with the box checked
        // yields stochastic=100.
        int num = (Integer)iter_num.getValue();
        StringBuffer sb = new StringBuffer();
        if (flag) {
            sb.append("stochastic=");
        }
        else {
            sb.append("iterate=");
        }
        sb.append(num);
        script.add(sb.toString());
        sm.setScript(script);
        sm.addScriptToHistory(sb);
        ECMainWindow.run();
    }
}

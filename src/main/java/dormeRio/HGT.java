/*
 * Shows a modal dialog that builds one horizontal-gene-transfer command line and appends it to the
 * shared SettingsModel script. The donor combo's listener calls makeSubstratesPanel for the
 * selected donor, which rebuilds three checkbox panels and stores them in fields. The acceptor
 * combo has no listener, so the gene choices always follow the donor. The Ok handler writes
 * acceptor and donor numbers, the checked substrate numbers from those fields and the
 * subpopulation size as one line into the script and history, then closes the dialog.
 */
package dormeRio;

import elnoLix.SettingsModel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.ui.RefineryUtilities;

import obraRa.BigNumberSpinner;

public class HGT implements ActionListener {
    private Frame owner;
    private JDialog jd;
    private JPanel bigPanel;
    private JPanel subPanel;
    /**
     * Checkbox panels for the three gene types. They are replaced on every donor change, and the
     * Ok handler reads whichever panels were built last.
     */
    private JPanel npanel;
    private JPanel spanel;
    private JPanel ppanel;
    /**
     * Ok and Cancel. They are re-added after each new genes panel so they stay at the bottom of
     * bigPanel.
     */
    private JPanel butPanel;
    private JComboBox donor;
    private JComboBox acceptor;
    private BigNumberSpinner p_size;
    private JButton jbOk;
    private JButton jbCancel;


    public HGT (Frame ow) {
        owner = ow;
    }

    /**
     * Builds three titled panels stacked vertically for a zero-based population index and keeps
     * references to them in npanel, spanel and ppanel. Each substrate number adds a label and then
     * a checkbox, so k numbers give 2k components in that panel.
     */
    private JPanel makeSubstratesPanel (int pop) {
        JPanel ret = new JPanel();
        BoxLayout bl = new BoxLayout(ret, BoxLayout.Y_AXIS);
        ret.setLayout(bl);
        npanel = new JPanel();
        spanel = new JPanel();
        ppanel = new JPanel();

        // Getting substrates' synthesis/utilization numbers:

        TitledBorder tb1 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Nonspecific substrates' utilization genes");
        CompoundBorder cb1 = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), tb1);

        TitledBorder tb2 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Specific substrates' utilization genes");
        CompoundBorder cb2 = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), tb2);

        TitledBorder tb3 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Specific substrates' synthesis genes");
        CompoundBorder cb3 = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10), tb3);

        SettingsModel sm = SettingsModel.getInstance();
        // The 'N', 'S' and 'P' lists go to the panels titled nonspecific utilization, specific
        // utilization and synthesis. A list [4, 7] gives label "4: ", checkbox, label "7: ",
        // checkbox.
        ArrayList<Integer> sub_num = sm.getSubNumList(pop, 'N');
        for (int i = 0; i < sub_num.size(); i++) {
            npanel.add(new JLabel(String.valueOf(sub_num.get(i).intValue())+": "));
            npanel.add(new JCheckBox());
        }
        sub_num = sm.getSubNumList(pop, 'S');
        for (int i = 0; i < sub_num.size(); i++) {
            spanel.add(new JLabel(String.valueOf(sub_num.get(i).intValue())+": "));
            spanel.add(new JCheckBox());
        }
        sub_num = sm.getSubNumList(pop, 'P');
        for (int i = 0; i < sub_num.size(); i++) {
            ppanel.add(new JLabel(String.valueOf(sub_num.get(i).intValue())+": "));
            ppanel.add(new JCheckBox());
        }

        npanel.setBorder(cb1);
        spanel.setBorder(cb2);
        ppanel.setBorder(cb3);
        ret.add(npanel);
        ret.add(spanel);
        ret.add(ppanel);
        return ret;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsModel sm = SettingsModel.getInstance();
        // An empty model means no dialog is shown and the script is left unchanged.
        if (sm.isEmpty()) {
            return;
        }
        jd = new JDialog(owner, "Horizontal gene transfer settings", true);
        JLabel donorLab = new JLabel("Donor's population number");
        JLabel acceptorLab = new JLabel("Acceptor's population number");
        JLabel p_sizeLab = new JLabel("Subpopulation's size");
        int pop_count = sm.getCountOfPopulations();
        // Both combos are built from the same array of population numbers 1..pop_count, so their
        // items are one-based.
        Integer[] items = new Integer[pop_count];
        for (int i = 0; i < pop_count; i++) {
            items[i] = new Integer(i + 1);
        }
        donor = new JComboBox(items);
        acceptor = new JComboBox(items);
        bigPanel = new JPanel();
        JPanel panel = new JPanel();
        GridBagLayout lt = new GridBagLayout();
        panel.setLayout(lt);
        // Changing panels due to the chosen donor population number:
        donor.addActionListener(new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                            // The first time, bigPanel holds only the form panel
                                            // and nothing is removed. Later it holds form, genes
                                            // and buttons, and the old genes and button panels are
                                            // taken out so the new genes panel lands before the
                                            // buttons.
                                            if (1 < bigPanel.getComponentCount()) {
                                                bigPanel.remove(subPanel);
                                                bigPanel.remove(butPanel);
                                            }
                                            // Recreating panel to set up genes' numbers:
                                            int pop = ((JComboBox)e.getSource()).getSelectedIndex();
                                            // The genes panel is built from the donor's zero-based
                                            // index, so donor 2 reads the lists at index 1.
                                            subPanel = makeSubstratesPanel(pop);
                                            bigPanel.add(subPanel);
                                            bigPanel.add(butPanel);
                                            // Re-lays out bigPanel after the swap. The dialog is
                                            // packed only at first display and is not resized on
                                            // later changes.
                                            bigPanel.revalidate();
                                        }
                                    }
        );

        // Only the fraction model is given, ranging from 0 to 9.99 in steps of 0.01 with default
        // 1.0. The exponent model is passed as null.
        p_size = new BigNumberSpinner(
                new SpinnerNumberModel(1.0, 0, 9.99, 0.01),
                null);

        // Creating buttons:
        jbOk = new JButton("Ok");
        jbOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean flag = false;
                String s = "";
                StringBuffer sb = new StringBuffer();

                // Parsing acceptor's and donor's population numbers:
                sb.append("hgt=acceptor:");
                // The acceptor is written before the donor. Acceptor 2 and donor 1 start the line
                // as hgt=acceptor:2; donor:1.
                int acceptorNum = (Integer)acceptor.getSelectedItem();
                sb.append(acceptorNum);
                sb.append("; donor:");
                int donorNum = (Integer)donor.getSelectedItem();
                sb.append(donorNum);

                // Parsing gene types and numbers:
                JCheckBox jcb;
                // Each label sits at index 2i and its checkbox at 2i+1, so n/2 pairs are scanned.
                int n = npanel.getComponentCount();
                for (int i = 0; i < (n / 2); i++) {
                    jcb = (JCheckBox) npanel.getComponent(2 * i + 1);
                    if (jcb.isSelected()) {
                        flag = true;
                        JLabel lab = (JLabel) npanel.getComponent(2 * i);
                        if (!s.equals("")) {
                            s += ",";
                        }
                        // The text before the colon is the substrate number. Checking 4 and 7
                        // gives s = "4,7".
                        s += lab.getText().split(":")[0];
                    }
                }
                // Nothing is written for a gene type without checked boxes. Clearing flag and s
                // stops the next type from reusing this list.
                if (flag) {
                    sb.append("; gene_type:n; sub_num:"+s);
                    flag = false;
                    s = "";
                }
                n = spanel.getComponentCount();
                for (int i = 0; i < (n / 2); i++) {
                    jcb = (JCheckBox) spanel.getComponent(2 * i + 1);
                    if (jcb.isSelected()) {
                        flag = true;
                        JLabel lab = (JLabel) spanel.getComponent(2 * i);
                        if (!s.equals("")) {
                            s += ",";
                        }
                        s += lab.getText().split(":")[0];
                    }
                }
                if (flag) {
                    sb.append("; gene_type:s; sub_num:"+s);
                    flag = false;
                    s = "";
                }
                n = ppanel.getComponentCount();
                for (int i = 0; i < (n / 2); i++) {
                    jcb = (JCheckBox) ppanel.getComponent(2 * i + 1);
                    if (jcb.isSelected()) {
                        flag = true;
                        JLabel lab = (JLabel) ppanel.getComponent(2 * i);
                        if (!s.equals("")) {
                            s += ",";
                        }
                        s += lab.getText().split(":")[0];
                    }
                }
                if (flag) {
                    sb.append("; gene_type:p; sub_num:" + s);
                    flag = false;
                    s = "";
                }

                // Parsing 'p_size' parameter:
                sb.append("; p_size:");
                // The size is written as fraction, "e", exponent. A fraction of 3.0 with an
                // exponent of -2 becomes p_size:3.0e-2, and a non-negative exponent gets a leading
                // plus sign.
                sb.append(p_size.getFracValue());
                sb.append("e");
                int v = p_size.getExpValue();
                sb.append((v >= 0 ? "+" : "") + v);

                // Updating settings model:
                SettingsModel sm = SettingsModel.getInstance();
                // The new line is appended to the fetched script list, which is set back and then
                // also recorded in the history. An example line is hgt=acceptor:2; donor:1;
                // gene_type:s; sub_num:4,7; p_size:1.0e-2.
                ArrayList<String> script = sm.getScript();
                script.add(sb.toString());
                sm.setScript(script);
                sm.addScriptToHistory(sb);

                // Disposing the modal dialog lets the blocked setVisible call at the end of
                // actionPerformed return.
                jd.dispose();
            }
        });
        jbCancel = new JButton("Cancel");
        jbCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jd.dispose();
            }
        });
        // The button panel has to exist before the first donor selection, since the donor listener
        // adds it under the genes panel.
        butPanel = new JPanel();
        butPanel.add(jbOk);
        butPanel.add(jbCancel);

        // The genes panel is built once a donor population is selected:
        subPanel = null;

        // The form has three grid rows: donor, acceptor and subpopulation size, each a label in
        // column 0 and its control in column 1 with 5-pixel insets.
        GridBagConstraints c00 = new GridBagConstraints();
        c00.gridy = 0; c00.gridx = 0; c00.insets = new Insets(5, 5, 5, 5);
        panel.add(donorLab, c00);

        GridBagConstraints c01 = new GridBagConstraints();
        c01.gridy = 0; c01.gridx = 1; c01.insets = new Insets(5, 5, 5, 5);
        panel.add(donor, c01);

        GridBagConstraints c10 = new GridBagConstraints();
        c10.gridy = 1; c10.gridx = 0; c10.insets = new Insets(5, 5, 5, 5);
        panel.add(acceptorLab, c10);

        GridBagConstraints c11 = new GridBagConstraints();
        c11.gridy = 1; c11.gridx = 1; c11.insets = new Insets(5, 5, 5, 5);
        panel.add(acceptor, c11);

        GridBagConstraints c20 = new GridBagConstraints();
        c20.gridy = 2; c20.gridx = 0; c20.insets = new Insets(5, 5, 5, 5);
        panel.add(p_sizeLab, c20);

        GridBagConstraints c21 = new GridBagConstraints();
        c21.gridy = 2; c21.gridx = 1; c21.insets = new Insets(5, 5, 5, 5);
        panel.add(p_size, c21);

        BoxLayout bl = new BoxLayout(bigPanel, BoxLayout.Y_AXIS);
        bigPanel.setLayout(bl);
        bigPanel.add(panel);

        // Selecting the first donor fires the listener that builds the genes panel:
        donor.setSelectedIndex(0);

        jd.add(bigPanel);
        jd.pack();
        RefineryUtilities.centerFrameOnScreen(jd);
        // Being modal, the dialog blocks here until Ok or Cancel disposes it.
        jd.setVisible(true);
    }
}

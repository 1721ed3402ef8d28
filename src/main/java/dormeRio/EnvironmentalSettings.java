/*
 * When the shared SettingsModel is not empty, opens a NewModelWizard owned by the given frame with
 * argument 2 and shows its dialog. With an empty model the action does nothing.
 */
package dormeRio;

import elnoLix.SettingsModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import obraRa.NewModelWizard;

public class EnvironmentalSettings implements ActionListener {
        private JFrame owner;

        public EnvironmentalSettings(JFrame ow) {
            owner = ow;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (SettingsModel.getInstance().isEmpty()) {
                return;
            }
            NewModelWizard w = new NewModelWizard(owner, 2);
            w.showWizardDialog();
        }
    }

/*
 * Presents the uncertainty settings in a titled panel with a help page and reads them back as a 0
 * or 1 change code. Both int methods walk the parameters in order, stop at the first failure with
 * an error dialog naming that parameter, and rethrow. The boolean finalizePanel is disabled so
 * callers go through finalizePanelInt.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.gui.NonEditableJEditorPane;
import com.mibetix.hms.core.gui.StaticMethods;
import com.mibetix.hms.opt.application.SOApplication;

import java.text.ParseException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class UncertaintySettingsPanel extends ParameterPanel {

  private static final long serialVersionUID = 7699029475202516211L;

  public UncertaintySettingsPanel(final boolean[] enabledParams) {
    // Reads the parameters from SOApplication._thisSite, so that site and its _uncertaintySettings
    // must exist before this panel is built; the help text comes from the UncertaintySettings.htm
    // classpath resource under this package's path.
    super("Uncertainty Settings", SOApplication._thisSite._uncertaintySettings._params, new JScrollPane(
        NonEditableJEditorPane.getNonEditableJEditorPane(UncertaintySettingsPanel.class.getResource("/com/mibetix/hms/core/ltmo/parameters/UncertaintySettings.htm"))), enabledParams);
  }

  /**
   * @return 1 if any setting changed, otherwise 0.
   */
  public int finalizePanelInt() throws BoundException, ParseException {
    final int numParams = _params.length;
    boolean changed = false;
    // There is no index split here: a change to any parameter, image size included, gives 1.
    // Parameters before a failing one stay finalized.
    for (int i = 0; i < numParams; ++i) {
      try {
        if (_params[i].finalizeParameterPanel()) {
          if (!changed) {
            changed = true;
          }
        }
      } catch (final BoundException e) {
        JOptionPane.showMessageDialog(this,
            "<html>Error with parameter \""
                + StaticMethods.removeHTMLLeaderTags(_params[i].getName())
                + "\": parameter must be within bounds.</html>",
            "Parameter Error", JOptionPane.ERROR_MESSAGE);
        throw e;
      } catch (final Exception e) {
        JOptionPane.showMessageDialog(this,
            "<html>Error with parameter \""
                + StaticMethods.removeHTMLLeaderTags(_params[i].getName())
                + "\": parameter contains an invalid value."
                + "<p>Please make sure that the field contains a numeric value.</p></html>",
            "Parameter Error", JOptionPane.ERROR_MESSAGE);
        if (e instanceof ParseException) {
          // does not return
          throw (ParseException) e;
        } else if (e instanceof NumberFormatException) {
          // does not return
          throw (NumberFormatException) e;
        } else {
          // does not return
          throw new RuntimeException("Unknown exception");
        }
      }
    }
    if (changed == true) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * @return 1 if any setting changed, otherwise 0.
   */
  public int checkPanelInt() throws BoundException, ParseException {
    final int numParams = _params.length;
    boolean changed = false;
    for (int i = 0; i < numParams; ++i) {
      try {
        // Mirrors finalizePanelInt using checkParameterPanel, with the same dialogs and rethrow
        // rules.
        if (_params[i].checkParameterPanel()) {
          if (!changed) {
            changed = true;
          }
        }
      } catch (final BoundException e) {
        JOptionPane.showMessageDialog(this,
            "<html>Error with parameter \""
                + StaticMethods.removeHTMLLeaderTags(_params[i].getName())
                + "\": parameter must be within bounds.</html>",
            "Parameter Error", JOptionPane.ERROR_MESSAGE);
        throw e;
      } catch (final Exception e) {
        JOptionPane.showMessageDialog(this,
            "<html>Error with parameter \""
                + StaticMethods.removeHTMLLeaderTags(_params[i].getName())
                + "\": parameter contains an invalid value."
                + "<p>Please make sure that the field contains a numeric value.</p></html>",
            "Parameter Error", JOptionPane.ERROR_MESSAGE);
        if (e instanceof ParseException) {
          // does not return
          throw (ParseException) e;
        } else if (e instanceof NumberFormatException) {
          // does not return
          throw (NumberFormatException) e;
        } else {
          // does not return
          throw new RuntimeException("Unknown exception");
        }
      }
    }
    if (changed == true) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Always throws, so generic callers cannot skip the int change code.
   */
  @Override
  public boolean finalizePanel() {
    throw new RuntimeException("Call finalizePanelInt() instead");
  }
}

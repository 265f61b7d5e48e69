/*
 * Shows the visualization settings in an editing panel and reads them back as a three-level change
 * code instead of a boolean. checkPanelInt and finalizePanelInt walk the parameters in order and
 * call the matching per-parameter method. On the first failure they show an error dialog naming
 * that parameter and rethrow. The plain finalizePanel is disabled, so callers must use the int
 * methods.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.gui.StaticMethods;

import java.text.ParseException;

import javax.swing.JOptionPane;

public class ModelVisualizationSettingsPanel extends ParameterPanel {

  private static final long serialVersionUID = 7699029475202516211L;

  public ModelVisualizationSettingsPanel(final boolean[] enabledParams,
      final ModelVisualizationSettings visualizationSettings) {
    // The settings object's own _params array is handed to the panel together with the caller's
    // enabled flags.
    super(visualizationSettings._params, enabledParams);
  }

  /**
   * @return 2 if a setting after the image size and border changed, 1 if only
   *         those changed, 0 if nothing changed.
   */
  public int finalizePanelInt() throws BoundException, ParseException {
    final int numParams = _params.length;
    boolean changed = false;
    boolean recalcNeeded = false;
    // Parameters before a failing one have already been finalized when the exception leaves, so a
    // failure can leave the settings partly updated.
    for (int i = 0; i < numParams; ++i) {
      try {
        if (_params[i].finalizeParameterPanel()) {
          if (!changed) {
            changed = true;
          }
          // Indexes above 1 are the kriging settings in ModelVisualizationSettings._params; for
          // example a change only to _borderPadding (index 1) gives 1, while one to
          // _numPairsPerLag (index 3) gives 2.
          if (i > 1) {
            if (!recalcNeeded) {
              recalcNeeded = true;
            }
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
    if (recalcNeeded) {
      return 2;
    } else {
      if (changed == true) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  /**
   * @return 2 if a setting after the image size and border changed, 1 if only
   *         those changed, 0 if nothing changed.
   */
  public int checkPanelInt() throws BoundException, ParseException {
    final int numParams = _params.length;
    boolean changed = false;
    boolean recalcNeeded = false;
    for (int i = 0; i < numParams; ++i) {
      try {
        // Same walk as finalizePanelInt but with checkParameterPanel, so the return codes and
        // dialogs match.
        if (_params[i].checkParameterPanel()) {
          if (!changed) {
            changed = true;
          }
          if (i > 1) {
            if (!recalcNeeded) {
              recalcNeeded = true;
            }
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
    if (recalcNeeded) {
      return 2;
    } else {
      if (changed == true) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  /**
   * Always throws, so generic ParameterPanel callers cannot bypass the int return code.
   */
  @Override
  public boolean finalizePanel() {
    throw new RuntimeException("Call finalizePanelInt() instead");
  }
}

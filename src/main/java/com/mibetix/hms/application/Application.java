package com.mibetix.hms.application;

import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.security.ActivationRequestPacket;
import com.mibetix.hms.security.ActivationResponsePacket;
import com.mibetix.hms.security.ActivationResult;
import com.mibetix.hms.security.DemoInstallCode;
import com.mibetix.hms.security.DemoLicense;
import com.mibetix.hms.security.RegistryException;
import com.mibetix.hms.security.RegistryUtilities;
import com.mibetix.hms.security.SiteLock;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public abstract class Application {

  // various constants which are used in many places in the application

  // address of the activation servlet
  private static final String ACTIVATION_SERVLET = "https://www.crestline.example/ActivationServlet-war/servlet";

  // string representing the copyright date range
  public static final String COPYRIGHT_STRING = "(c) 2007-2010";

  // string used for company name in software title
  public static final String COMPANY_NAME_LONG = "Crestline Environmental Co.";

  // string used for notifying advanced users of software
  public static final String ADVANCED_USERS_STRING = " (Advanced users only)";

  // these are the number of gradations for a one-step change in optimization
  public static final double NUM_GRADATIONS = 1E13;

  // string used for abbreviated name for company
  public static final String COMPANY_NAME_SHORT = "Crestline";

  // string for "Chain of Custody"
  public static final String COC_NAME = "COC";

  // strings representing required column indices in model input tables
  public static final String DATE_STRING = "Date";
  public static final String SAMPLING_LOCATION_ID_STRING = "SiteID";
  public static final String EAST_COORDINATE_STRING = "EastCoordinate";
  public static final String NORTH_COORDINATE_STRING = "NorthCoordinate";
  public static final String ELEVATION_COORDINATE_STRING = "ElevationCoordinate";

  // indices of the required columns
  public static final int SAMPLING_DATA_DATE_INDEX = 0;
  public static final int SAMPLING_DATA_LOCATION_ID_INDEX = 1;
  public static final int SAMPLING_DATA_EAST_COORD_INDEX = 2;
  public static final int SAMPLING_DATA_NORTH_COORD_INDEX = 3;
  public static final int SAMPLING_DATA_ELEV_COORD_INDEX = 4;

  // number of days in a quarter
  public static final double NUMBER_OF_DAYS_IN_A_QUARTER = (365.25 / 4.0);
  // first quarter month and day
  public static final int Q1_MONTH = Calendar.MARCH;
  public static final int Q1_DAY = 31;
  public static final String Q1_STRING = "03-31";
  // second quarter month and day
  public static final int Q2_MONTH = Calendar.JUNE;
  public static final int Q2_DAY = 30;
  public static final String Q2_STRING = "06-30";
  // third quarter month and day
  public static final int Q3_MONTH = Calendar.SEPTEMBER;
  public static final int Q3_DAY = 29;
  public static final String Q3_STRING = "09-30";
  // fourth quarter month and day
  public static final int Q4_MONTH = Calendar.DECEMBER;
  public static final int Q4_DAY = 30;
  public static final String Q4_STRING = "12-31";

  // tolerance in days allowed when determining whether a given date
  // falls within a given time period
  public static final double DAY_TOLERANCE = 3.0;

  // constants for use with remind to update function
  public static final int UPDATED_NEVER = -1;
  public static final int UPDATED_NOT_RECENTLY = 0;

  // main frame used for wait cursors, etc.
  public static ApplicationFrame MAIN_FRAME = new ApplicationFrame(false);
  // static final file chooser used throughout the program
  public static final JFileChooser FILE_CHOOSER = new JFileChooser();
  // static Toolkit to get information about user's screen
  public static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();
  // screen size
  public static final Dimension SCREEN_SIZE = TOOLKIT.getScreenSize();
  // percentage of screen to use for application
  private static final double SCREEN_PERCENTAGE = .9;
  // minimum dimension of client area screen
  public static final Dimension MINIMUM_SCREEN_SIZE = new Dimension(
      (int) Math.round((SCREEN_PERCENTAGE * 1024)),
      (int) Math.round((SCREEN_PERCENTAGE * 768)));
  // icon used for main frame
  public static final Image ICON = TOOLKIT.getImage(Application.class
      .getResource("/com/mibetix/hms/icons/Summit Icon.png"));
  public static final Image SO_ICON = TOOLKIT.getImage(Application.class
      .getResource("/com/mibetix/hms/icons/SO.png"));
  public static final Image ST_ICON = TOOLKIT.getImage(Application.class
      .getResource("/com/mibetix/hms/icons/ST.png"));
  public static final Image UP_ICON = TOOLKIT.getImage(Application.class
      .getResource("/com/mibetix/hms/icons/Updater.png"));
  public static final Image MB_ICON = TOOLKIT.getImage(Application.class
      .getResource("/com/mibetix/hms/icons/MB.png"));
  // icon to be used for dialog button denoting question
  public static final ImageIcon QUESTION_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/unknown.png"));
  // icon to be used for "OK" buttons
  public static final ImageIcon OK_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/button_ok.png"));
  // icon to be used for "not OK" buttons
  public static final ImageIcon NO_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/button_no.png"));
  // icon to be used for "cancel" buttons
  public static final ImageIcon CANCEL_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/button_cancel.png"));
  // icon for documents
  public static final ImageIcon DOCUMENTS_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/documents.png"));
  // icon for file saving
  public static final ImageIcon FILE_SAVE_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/filesave.png"));
  // icon for gears
  public static final ImageIcon GEARS_ICON = new ImageIcon(ProgressMonitorFrame.class.getResource("/com/mibetix/hms/icons/gears.png"));
  // icon for toolbox
  public static final ImageIcon TOOLBOX_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/toolbox.png"));
  // icon for table
  public static final ImageIcon TABLE_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/table.png"));
  // icon for formulas
  public static final ImageIcon FORMULA_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/formula.png"));
  // icon for import data
  public static final ImageIcon IMPORT_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/dataimport.png"));
  // icon for export data
  public static final ImageIcon EXPORT_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/fileexport.png"));
  // icon for configure
  public static final ImageIcon CONFIGURE_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/configure.png"));
  // icon for color
  public static final ImageIcon COLOR_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/color.png"));
  // icon for bug
  public static final ImageIcon BUG_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/bug.png"));
  // icon for calendar
  public static final ImageIcon CALENDAR_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/calendar.png"));
  // icon for DNA
  public static final ImageIcon DNA_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/dna.png"));
  // icon for plumes
  public static final ImageIcon PLUME_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/plume.png"));
  public static final ImageIcon PLUME_LINE_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/plume-line.png"));
  // icon for about window
  public static final ImageIcon ABOUT_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/about.png"));
  // icon for help
  public static final ImageIcon HELP_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/help.png"));
  // icon for exit
  public static final ImageIcon EXIT_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/exit.png"));
  // icon for question
  public static final ImageIcon UNKNOWN_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/unknown.png"));
  // edit icon
  public static final ImageIcon EDIT_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/edit.png"));
  // chart icon
  public static final ImageIcon CHART_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/chart.png"));
  // PDF icon
  public static final ImageIcon PDF_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/pdf.png"));
  // web icon
  public static final ImageIcon WEB_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/icon-web.png"));
  // ZoomIn icon
  public static final ImageIcon ZOOM_IN_ICON = new ImageIcon(Application.class
      .getResource("/com/mibetix/hms/icons/zoom-in.png"));

  // data file extension
  public static final String DATA_FILE_EXTENSION = ".csv";
  public static final String[] IMAGE_FILE_EXTENSIONS = { ".png", ".tif", ".tif",
      ".asc" };
  public static final String[] IMAGE_FILE_TYPES = { "PNG" };
  public static final String[] IMAGE_FILE_TYPES_DESCRIPTIONS = { "PNG",
      "GeoTIFF (color)", "GeoTIFF (raw)", "Arc Grid (raw)" };
  // installation key file extension
  public static final String INSTALLATION_CODE_EXTENSION = ".inst";

  // splash duration
  public static final int SPLASH_DURATION = 1000;
  // default title string
  public static final String UNTITLED_SITE_STRING = "Untitled Site";

  // master progress monitor box, used by various threads
  public static final ProgressMonitorFrame PROGRESS_MONITOR = new ProgressMonitorFrame();

  // prefix of the program version argument
  public static final String PROGRAM_VERSION_START_STRING = "SummitVersion";

  // exit codes for use with System.exit()
  public static final int UPDATE_CODE = 411;
  public static final int UPDATE_AND_RELOAD_SO_CODE = 511;
  public static final int UPDATE_AND_RELOAD_DT_CODE = 611;

  // application opening parameters
  public static ApplicationOptions APPLICATION_PARAMS;
  // demo installation code
  public static DemoInstallCode _installCode;

  // boolean for indicating whether the application can be closed or not
  // a "false" value for this boolean indicates that the application will not
  // close and will keep running; this variable is mainly used for ensuring that
  // the application doesn't close while other file reading or writing
  // operations are occuring.
  public static volatile boolean _closeEnabled = true;
  // boolean for whether the application is in the reset phase
  public static volatile boolean _isResetting = false;
  // boolean for whether there are unsaved modeling changes
  public static volatile boolean _unsavedChanges = false;

  // activation result returned by server
  public static ActivationResult activationResult;

  // program version (passed in on the command line)
  public static String _programVersion;

  // flag signalling that a waiting dialog may let loading continue
  public static volatile Boolean _object = false;

  // boolean for whether the program is definitely exiting
  public static volatile boolean _exiting = false;

  // I/O and visualization threads, as well as the optimization and computation
  // threads
  public static volatile Thread _ioThread = null;
  public static volatile Thread _optimizationThread = null;
  public static volatile Thread _computationThread = null;
  public static volatile Thread _visualizationThread = null;

  // object used for locking the software to its licensed site
  public static final SiteLock _siteLock = new SiteLock();

  // flag for whether software updates are allowed
  public static final boolean UPDATES_ALLOWED = false;

  // first portion of the licensing information message
  public static final String LICENSING_COORD_MSG1 = "<html>"
      + "Sorry, but this software is limited to working with the site "
      + "to which it was licensed: <p>";

  // second portion of the licensing information message
  public static final String LICENSING_COORD_MSG2 = ".  <p><p><b>"
      + "The file you have attempted to load does not "
      + "appear to belong to this site<br>"
      + "and cannot be processed with your current license.</b><p><p>"
      + "Please acquire either a license for this new site, a full "
      + "retail license,<br>"
      + "or contact technical support if you believe that this is "
      + "an error.<p><p>For more information, please see "
      + "<a href=\"http://www.crestline.example/\">http://www.crestline.example/</a>."
      + "<p><p><i><u>Use of this software in violation of the license "
      + "terms is a violation of US and international "
      + "copyright law.</i></u>"
      + "</html>";

  // cursors for wait, run, etc.
  public static final Cursor WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  public static final Cursor DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  public static final Cursor ZOOM_CURSOR = TOOLKIT.createCustomCursor(TOOLKIT.getImage(Application.class.getResource("/com/mibetix/hms/icons/zoom_cursor.gif")),new Point(14,14),"Zoom cursor");
  public static final Cursor CROSSHAIR_CURSOR = TOOLKIT.createCustomCursor(TOOLKIT.getImage(Application.class.getResource("/com/mibetix/hms/icons/crosshair_cursor.gif")),new Point(15,15),"Crosshair cursor");
  public static final Cursor CROSSHAIR_PLUS_CURSOR = TOOLKIT.createCustomCursor(TOOLKIT.getImage(Application.class.getResource("/com/mibetix/hms/icons/crosshair_plus_cursor.gif")),new Point(15,15),"Crosshair plus cursor");
  public static final Cursor CROSSHAIR_MINUS_CURSOR = TOOLKIT.createCustomCursor(TOOLKIT.getImage(Application.class.getResource("/com/mibetix/hms/icons/crosshair_minus_cursor.gif")),new Point(15,15),"Crosshair minus cursor");

  // names of the interpolation methods
  public static final String IDW_STRING = "Inverse Distance Weighting";
  public static final String KRIGING_STRING = "Ordinary Kriging";

  // strings for transforms and domains
  public static final String QUANTILE_TRANSFORM_STRING = "Quantile";
  public static final String SPATIO_TEMPORAL_STRING = "Spatio-temporal";
  public static final String TEMPORAL_DOMAIN_STRING = "Temporal";
  public static final String SPATIAL_DOMAIN_STRING = "Spatial";
  public static final String RANKING_TRANSFORM_STRING = "Ranking";
  public static final String LOGARITHMIC_TRANSFORM_STRING = "Logarithmic";
  public static final String SITE_FILE_EXTENSION = ".site";
  public static final String UNCERTAINTY_VIS_TITLE = "Uncertainty Visualization";
  public static final String MODEL_VIS_TITLE = "Model Visualization";

  // function which handles actions required prior to showing the splash window
  public static void setup(String[] args) {

    // set the look-and-feel
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      SwingUtilities.updateComponentTreeUI(MAIN_FRAME);
      SwingUtilities.updateComponentTreeUI(FILE_CHOOSER);
      SwingUtilities.updateComponentTreeUI(PROGRESS_MONITOR);
    }
    catch (Exception ex) {
      // never mind, just leave the default one
    }

    // determine if version parameter has been passed in
    if (args != null && args.length > 0 && args[0].startsWith(PROGRAM_VERSION_START_STRING)) {
      _programVersion = args[0].replace(PROGRAM_VERSION_START_STRING,"");
    }

    // increase tooltip dismissal delay
    ToolTipManager.sharedInstance().setDismissDelay(8000);
    // if screen size is too small, show an error dialog and exit
    if (SCREEN_SIZE.height < MINIMUM_SCREEN_SIZE.height + 10
        || SCREEN_SIZE.width < MINIMUM_SCREEN_SIZE.width) {
      resolutionHandler();
    }
    // load splash and display it
    new MainSplash(SPLASH_DURATION, SCREEN_SIZE).showSplash();
    // put main window at center of the screen
    MAIN_FRAME.setMinimumSize(MINIMUM_SCREEN_SIZE);
    MAIN_FRAME.setSize(MINIMUM_SCREEN_SIZE);
    MAIN_FRAME.setLocation(new Point(Math.round((SCREEN_SIZE.width - MINIMUM_SCREEN_SIZE.width) / 2),
                                      Math.round((SCREEN_SIZE.height - MINIMUM_SCREEN_SIZE.height) / 2)));
  }

  // asks user whether we should check for updates
  static void updatesHandler(final int lastUpdate) {
    final JFrame inputFrame = new JFrame("Update Reminder");
    JPanel inputPanel = new JPanel(new BorderLayout());
    JPanel informationPanel = new JPanel(true);
    JPanel buttonPanel = new JPanel(true);
    final JButton updateButton = new JButton("Check for updates now");
    final JButton continueButton = new JButton("Continue with program loading");

    buttonPanel.add(updateButton);
    buttonPanel.add(continueButton);
    inputPanel.add(buttonPanel, BorderLayout.SOUTH);

    // reset object boolean for loop checking
    _object = false;

    informationPanel.add(new JLabel("<html>"
        + "The software has noticed that you have not "
        + (lastUpdate == UPDATED_NEVER ? "yet checked for updates."
        : "checked for updates in more than a week.") + "</html>"));

    inputPanel.add(informationPanel, BorderLayout.CENTER);
    inputFrame.setContentPane(inputPanel);
    inputFrame.setIconImage(ICON);

    // kill entire program if window is closed
    inputFrame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent ev) {
        System.exit(0);
      }
    });

    // if update now is clicked, exit with update code
    updateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        System.exit(UPDATE_CODE);
      }
    });

    // if update is declined, just continue with loading the program
    continueButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        _object = true;
        inputFrame.dispose();
      }
    });

    // set size
    inputFrame.setSize(new Dimension(440, 100));
    inputFrame.setResizable(false);
    // set position of input frame
    Point location = new Point();
    Dimension screenSize = TOOLKIT.getScreenSize();
    location.x = Math.round((screenSize.width - inputFrame.getSize().width) / 2);
    location.y = Math.round((screenSize.height - inputFrame.getSize().height) / 2);
    inputFrame.setLocation(location);

    // now actually set visible
    inputFrame.setVisible(true);
    // make sure we are to front
    inputFrame.toFront();

    // loop until boolean is no longer false
    while (!_object) {
      try {
        Thread.sleep(500);
      }
      catch (Exception ex) {
        // we don't care about this
      }
    }
  }

  // asks user for an install code, and uses it to activate the software
  static boolean activationHandler() {
    final JFrame installCodeInputFrame = new JFrame("License Activation");
    JPanel installCodeInputPanel = new JPanel(new BorderLayout());
    JPanel informationPanel = new JPanel(true);
    JPanel buttonPanel = new JPanel(true);
    final JButton installCodeInputButton = new JButton("Select Install Code file");

    informationPanel.add(new JLabel("<html>Welcome!<p><p>"
                             + "Before you can begin using this application, you must activate a license.<p>"
                             + "If you already have a license file, please begin by clicking the button below and "
                             + "choosing the file in the file selection tool.<p><p>"
                             + "If you do not have a license file, you must obtain a demo license or purchase a "
                             + "retail license.<p>Please go to <a href =\"http://www.crestline.example/\">"
                             + "http://www.crestline.example</a> for more information about demo and retail licenses."));

    buttonPanel.add(installCodeInputButton);
    installCodeInputPanel.add(informationPanel, BorderLayout.CENTER);
    installCodeInputPanel.add(buttonPanel, BorderLayout.SOUTH);
    installCodeInputFrame.setContentPane(installCodeInputPanel);
    installCodeInputFrame.setIconImage(ICON);

    installCodeInputButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(
            Application.INSTALLATION_CODE_EXTENSION, "Installation Code Files (.inst)"));
        FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
        // let the user pick the installation code file
        if (FILE_CHOOSER.showOpenDialog(MAIN_FRAME)
           == JFileChooser.APPROVE_OPTION) {
          try {
            // read encrypted code from supplied file
            FileInputStream fileStream = new FileInputStream(Application.FILE_CHOOSER.getSelectedFile());
            ObjectInputStream objectStream = new ObjectInputStream(fileStream);
            String encryptedCode = (String) objectStream.readObject();

            // clean up the resources
            fileStream.close();
            objectStream.close();

            // read the secret key from inside of jar
            BufferedInputStream keyStream = new BufferedInputStream(Application.class.getResourceAsStream("/com/mibetix/hms/security/kdnj2a.tmp"));
            objectStream = new ObjectInputStream(keyStream);
            SecretKey key = (SecretKey) objectStream.readObject();

            // clean up resources
            keyStream.close();
            objectStream.close();

            // with key, decrypt installation code's bytes
            byte[] bytes = RegistryUtilities.decrypt(encryptedCode, key);

            // turn decrypted bytes into a DemoInstallCode using
            // ObjectInputStream
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            objectStream = new ObjectInputStream(bais);
            _installCode = (DemoInstallCode) objectStream.readObject();
            // clean up resources
            bais.close();
            objectStream.close();

            // contact activation servlet in a new thread
            new Thread(new Runnable() {
              public void run() {
                // set thread name
                Thread.currentThread().setName("Activation Thread");

                // packet for transferring activation information to servlet
                ActivationRequestPacket requestPacket = new ActivationRequestPacket(
                    RegistryUtilities.queryWindowsProductID(), _installCode);

                // activate if not null
                if (requestPacket.getDemoInstallCode() != null
                   && requestPacket.getWindowsInstallationID() != null) {
                  // activate the product in the thread
                  URLConnection connection = null;
                  BufferedInputStream inputStream = null;
                  try {
                    // open a binary stream to the servlet
                    // so that we can pass across a custom class
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    // write out our request packet and grab its bytes
                    oos.writeObject(requestPacket);
                    byte[] requestBytes = baos.toByteArray();
                    // close streams
                    baos.close();
                    oos.close();
                    // now, open web connection
                    connection = new URL(ACTIVATION_SERVLET).openConnection();
                    // we will be doing output via doOutput method
                    connection.setDoOutput(true);
                    // we expect input from the servlet
                    connection.setDoInput(true);
                    // we expect the content to come across as an
                    // octet-stream
                    connection.setRequestProperty("Content-type",
                        "application/octet-stream");
                    // grab the outputstream which will be used to
                    // transfer our class as a serialized object
                    OutputStream out = connection.getOutputStream();
                    out.write(requestBytes);
                    out.close();
                    // now read a result object back to see how this
                    // installation code worked out
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    // grab the bytes of this object
                    byte[] resultBytes = new byte[connection.getContentLength()];
                    inputStream.read(resultBytes);
                    // stream and output stream from which to read
                    // objects
                    ByteArrayInputStream resultStream = new ByteArrayInputStream(resultBytes);
                    ObjectInputStream resultObjectStream = new ObjectInputStream(resultStream);

                    // now read the result object produced by the
                    // install code
                    ActivationResponsePacket resultPacket = (ActivationResponsePacket) resultObjectStream.readObject();
                    // clean up resources
                    resultObjectStream.close();
                    resultStream.close();

                    // now see if the product is valid, and if so,
                    // store the license returned by the servlet
                    if (resultPacket == null) {
                      activationResult = null;
                    }
                    else {
                      // server responded...
                      if (!resultPacket.wasDemoInstallCodeValid()) {
                        // ...but the install code was rejected
                        activationResult = new ActivationResult(false);
                      }
                      else {
                        // okay, we're cool
                        // get demo license
                        DemoLicense license = resultPacket.getDemoLicense();
                        // only set if server last use date is at most one hour ahead of local time
                        Date localLastUsedDate = new Date();
                        Date serverLastUsedDate = license.getLastUsedDate();
                        if (serverLastUsedDate.getTime() - localLastUsedDate.getTime() <= (1000 * 60 * 60)) {
                          // set host last used date to now and write license back to Registry
                          license.setLastUsedDate(localLastUsedDate);
                          RegistryUtilities.setLicense(license);
                          // activation succeeded
                          activationResult = new ActivationResult(true);
                        }
                        else {
                          // system clock is definitely messed
                          activationResult = new ActivationResult("System clock is too out of sync to continue.  "
                                                                    + "Please synchronize your system clock and try again.");
                        }
                      } // end if we're cool
                    } // end if activation was valid, etc.
                  } // end try to activate
                  catch (RegistryException ex) {
                    activationResult = new ActivationResult("<html>An error occurred with"
                                           + " license installation.<p>Please make sure that you are logged in with an"
                                           + " account which has power user rights.<br>If you cannot login with power"
                                           + " user rights, please have your system administrator<br>activate the"
                                           + " license for you.</html>");
                  }
                  catch (Exception ex) {
                    activationResult = null;
                  }
                  finally {
                    try {
                      // drop the connection reference
                      if (connection != null) {
                        connection = null;
                      }
                      // make sure inputStream is closed
                      if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                      }
                    }
                    catch (Exception e) {
                      // ignore
                    }
                    _object = true;
                  } // end finally
                } // end if requestPacket not null
                else {
                  activationResult = new ActivationResult(false);
                  _object = true;
                }
              }
            }).start();
          }
          catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(installCodeInputFrame, "License file load failed.", "Load failed", JOptionPane.ERROR_MESSAGE);
          }
          finally {
            FILE_CHOOSER.resetChoosableFileFilters();
          }
        }
      }
    });

    // kill entire program if window is closed
    installCodeInputFrame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent ev) {
        installCodeInputFrame.dispose();
        System.exit(0);
      }
    });

    // set size
    installCodeInputFrame.setSize(new Dimension(600, 180));
    installCodeInputFrame.setResizable(false);

    // set location
    Point location = new Point();
    Dimension screenSize = TOOLKIT.getScreenSize();
    location.x = Math.round((screenSize.width - installCodeInputFrame.getSize().width) / 2);
    location.y = Math.round((screenSize.height - installCodeInputFrame.getSize().height) / 2);
    installCodeInputFrame.setLocation(location);
    
    // now actually set visible
    installCodeInputFrame.setVisible(true);
    // make sure we are to front
    installCodeInputFrame.toFront();

    // loop until boolean is no longer false
    while (!_object) {
      try {
        Thread.sleep(500);
      }
      catch (Exception ex) {
        // we don't care about this
      }
    }

    // if result is null, dispose of dialog and inform user that
    // something went wrong (most likely server offline or no Internet
    // connection)
    if (activationResult == null) {
      JOptionPane.showMessageDialog(installCodeInputFrame, "<html>The activation server could not be contacted.  "
                           + "If this problem persists, <p>"
                           + "it may indicate that this version of the software is no longer supported. <p>"
                           + "<p>For more information, please go to <a href =\"http://www.crestline.example/\">"
                           + "http://www.crestline.example</a>.</html>", "Connect to activation server failed",
                           JOptionPane.ERROR_MESSAGE);
      installCodeInputFrame.dispose();
      return false;
    }

    // if error message in result is not null, dispose of dialog and show
    // exception text to user so that they know what went wrong wrt the
    // activation
    if (activationResult.getErrorMessage() != null) {
      JOptionPane.showMessageDialog(installCodeInputFrame, activationResult.getErrorMessage(),
                                    "License installation failed", JOptionPane.ERROR_MESSAGE);
      installCodeInputFrame.dispose();
      return false;
    }

    // if activation result is false, dispose of the dialog and
    // show a message informing the user that their installation
    // code was already used on this machine or on one of
    // the maximum number of machines, or has expired
    if (!activationResult.isValid()) {
      JOptionPane
          .showMessageDialog(
              installCodeInputFrame,
              "<html>Your activation code has either expired or has already been used "
                  + "<br>to activate the software on the maximum number of machines allowed "
                  + "<br>by your license agreement.<p>For information on acquiring additional"
                  + " licenses, please go to <a href =\"http://www.crestline.example/\">"
                  + "http://www.crestline.example</a>.</html>",
              "Cannot activate", JOptionPane.ERROR_MESSAGE);
      installCodeInputFrame.dispose();
      return false;
    }

    // dispose of the window and return to program loading
    installCodeInputFrame.dispose();
    return activationResult.isValid();
  } // end activation handler method

  // function to fix buttons on JFileChoosers
  public static void setFileOpenChooserButtons(JFileChooser thisChooser) {
    try {
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[0]).setIcon(OK_ICON);
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[1])
          .setIcon(CANCEL_ICON);
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[0]).setMnemonic('O');
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[1]).setMnemonic('C');
    }
    catch (Exception e) {
      System.out.println("Could not set button icons and/or mnemonics");
    }
  }

  // function to fix 'save' button on JFileChoosers
  public static void setFileSaveChooserButtons(JFileChooser thisChooser) {
    try {
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[0]).setIcon(OK_ICON);
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[1])
          .setIcon(CANCEL_ICON);
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[0]).setMnemonic('S');
      ((JButton) ((JPanel) ((JPanel) thisChooser.getComponents()[3])
          .getComponents()[3]).getComponents()[1]).setMnemonic('C');
    }
    catch (Exception e) {
      System.out.println("Could not set button icons and/or mnemonics");
    }
  }

  // function to set buttons icons on a "Yes", "No" and "Cancel" confirmation
  // dialogs
  public static void setConfirmationDialogButtons(JOptionPane thisOptionPane) {
    try {
      ((JButton) ((JPanel) thisOptionPane.getComponents()[1]).getComponents()[0])
          .setIcon(OK_ICON);
      ((JButton) ((JPanel) thisOptionPane.getComponents()[1]).getComponents()[1])
          .setIcon(NO_ICON);
      ((JButton) ((JPanel) thisOptionPane.getComponents()[1]).getComponents()[2])
          .setIcon(CANCEL_ICON);
      ((JButton) ((JPanel) thisOptionPane.getComponents()[1]).getComponents()[0])
          .setMnemonic('Y');
      ((JButton) ((JPanel) thisOptionPane.getComponents()[1]).getComponents()[1])
          .setMnemonic('N');
      ((JButton) ((JPanel) thisOptionPane.getComponents()[1]).getComponents()[2])
          .setMnemonic('C');
    }
    catch (Exception e) {
      System.out.println("Could not set button icons and/or mnemonics");
    }
  }

  // function to set button icons on an input dialog
  public static void setInputDialogButtons(JOptionPane thisOptionPane) {
    try {
      ((JButton) ((JPanel) thisOptionPane.getComponent(1)).getComponent(0))
          .setIcon(OK_ICON);
      ((JButton) ((JPanel) thisOptionPane.getComponent(1)).getComponent(1))
          .setIcon(CANCEL_ICON);
      ((JButton) ((JPanel) thisOptionPane.getComponent(1)).getComponent(0))
          .setMnemonic('O');
      ((JButton) ((JPanel) thisOptionPane.getComponent(1)).getComponent(1))
          .setMnemonic('C');
    }
    catch (Exception e) {
      System.out.println("Could not set button icons and/or mnemonics");
    }

  }

  // function for handling the case in which screen resolution is too small
  public static void resolutionHandler() {
    JDialog sorryDialog = new JOptionPane(
        "Screen resolution must be at least 1280 pixels wide, and 768 pixels tall.",
                     JOptionPane.ERROR_MESSAGE).createDialog(null, "Error");
    sorryDialog.setVisible(true);
    sorryDialog.toFront();
    sorryDialog.dispose();
    System.exit(0);
  }

  // returns the main frame's cursor to the default cursor
  public static void setDefaultCursor() {
    // now set cursor
    if (SwingUtilities.isEventDispatchThread()) {
      MAIN_FRAME.setCursor(DEFAULT);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          MAIN_FRAME.setCursor(DEFAULT);
        }
      });
    }
  }

  // returns the supplied frame's cursor to the default cursor
  public static void setDefaultCursor(final Frame frame) {
    // now set cursor
    if (SwingUtilities.isEventDispatchThread()) {
      frame.setCursor(DEFAULT);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          frame.setCursor(DEFAULT);
        }
      });
    }
  }

  // sets the cursor for the main frame to busy
  public static void setBusyCursor() {
    // now set cursor
    if (SwingUtilities.isEventDispatchThread()) {
      MAIN_FRAME.setCursor(WAIT);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          MAIN_FRAME.setCursor(WAIT);
        }
      });
    }
  }

  // sets the cursor for the supplied frame to busy
  public static void setBusyCursor(final Frame frame) {
    // now set cursor
    if (SwingUtilities.isEventDispatchThread()) {
      frame.setCursor(WAIT);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          frame.setCursor(WAIT);
        }
      });
    }
  }

  // will remove slashes from a supplied string
  public static final String removeSlashes(String string) {
    String thisString = string;
    if (thisString.contains("/")) {
      thisString = thisString.replace("/", "-");
    }
    if (thisString.contains("\\")) {
      thisString = thisString.replace("\\", "-");
    }
    return thisString;
  }

  public static void interruptAllThreads() {
    // iterate over all the threads, interrupting them
    Thread[] threads = { _ioThread, _optimizationThread,
        _computationThread, _visualizationThread };
    for (int i = 0; i < threads.length; i++) {
      Thread thisThread = threads[i];
      if (thisThread != null && thisThread.isAlive() && !thisThread.isInterrupted()) {
        thisThread.interrupt();
      }
    }
  } // end interrupt all threads function
}

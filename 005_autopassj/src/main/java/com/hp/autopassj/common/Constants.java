package com.hp.autopassj.common;

import java.io.File;

import com.hp.autopassj.common.util.Utilities;

/**
 * Constants shared by the AutopassJ packages.
 */
public final class Constants {

  /** The file name separator of the platform */
  public static final String FILE_SEPERATOR = File.separator;

  /** The line separator of the platform */
  public static final String NEW_LINE = System.lineSeparator();

  /** Synchronisation state of an in-memory licence: unchanged since it was read */
  public static final String LICENSE_DEFAULT = "LICENSE_DEFAULT";

  /** Synchronisation state of an in-memory licence: added, not yet in the data source */
  public static final String LICENSE_ADDED = "LICENSE_ADDED";

  /** Synchronisation state of an in-memory licence: removed, still in the data source */
  public static final String LICENSE_REMOVED = "LICENSE_REMOVED";

  /** Synchronisation state of an in-memory licence: deactivated */
  public static final String LICENSE_DEACTIVATED = "LICENSE_DEACTIVATED";

  /** Regular expression of the delimiter between the check-out id and the licence of a re-issue reply */
  public static final String RE_ISSUE_DELIMITER_SPLIT = "\\|\\|";

  /** Name of the file that registers the product definition paths on Linux */
  public static final String linux_pdFileProperties = "pdfilepath.properties";

  /** Class whose package node holds the primary tracking stores (java.util.prefs) */
  public static final Class<?> primaryStorePath = Constants.class;

  /** Class whose package node holds the secondary tracking stores (java.util.prefs) */
  public static final Class<?> secondaryStorePath = Utilities.class;

  private Constants() {
  }
}

/*
 * Holds a volume's name, its CPG name and admin, snapshot and user space figures as strings, and
 * adds those three figures into one total on demand.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

public class VolumeCPGSpace extends BaseData {
  
  /**
   * Fields are package-private, so same-package code may set them without the setters.
   */
  String volumeName;
  String cpgName;
  
  String adminSpaceInMB;
  String snapSpaceInMB;
  String userSpaceInMB; 
  
  public String getVolumeName() {
    return volumeName;
  }
  public void setVolumeName(String volumeName) {
    this.volumeName = volumeName;
  }
  public String getCpgName() {
    return cpgName;
  }
  public void setCpgName(String cpgName) {
    this.cpgName = cpgName;
  }
  public String getAdminSpaceInMB() {
    return adminSpaceInMB;
  }
  public String getSnapSpaceInMB() {
    return snapSpaceInMB;
  }
  public String getUserSpaceInMB() {
    return userSpaceInMB;
  }
  public void setAdminSpaceInMB(String adminSpaceInMB) {
    this.adminSpaceInMB = adminSpaceInMB;
  }
  public void setSnapSpaceInMB(String snapSpaceInMB) {
    this.snapSpaceInMB = snapSpaceInMB;
  }
  public void setUserSpaceInMB(String userSpaceInMB) {
    this.userSpaceInMB = userSpaceInMB;
  }
  
  /**
   * Parses all three figures and returns their sum; if any one is null or not a whole number,
   * parseLong throws and the total becomes 0 instead of a partial sum, so "10", "5", "x" gives 0.
   * An overflowing sum wraps silently.
   */
  public Long getTotalSpaceInMB() {
    Long totalCpgSpace = null;    
    try {
      totalCpgSpace = 
          Long.parseLong(adminSpaceInMB) +
          Long.parseLong(snapSpaceInMB) +
          Long.parseLong(userSpaceInMB);
    } catch (NumberFormatException e) {
      totalCpgSpace = 0L;
    }

    return totalCpgSpace;
  }
  
}

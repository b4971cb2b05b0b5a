/*
 * Exposes document properties by forwarding each typed get and set call, keyed by a property ID
 * and an index num, to the DLInterface obtained for the viewer environment. No property values are
 * held here. The only state is the environment, and boolean, real, int and string values pass
 * through unchanged in both directions.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.datamodel.PropertiesModel;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

public class DocumentProperties implements PropertiesModel {
  /**
   * The only field; every method passes it to DLInterface.getInstance instead of keeping an
   * interface instance.
   */
  private ViewerEnvironment environment;

  public DocumentProperties (ViewerEnvironment environment) {
    this.environment = environment;
  }

  public boolean getPropertyBoolean(int ID,
                                    int num) {
    // Looked up on every call, so the DLInterface that answers is whatever getInstance returns at
    // that moment; every accessor below does the same.
    DLInterface interf = DLInterface.getInstance( environment);
    return interf.getPropertyBoolean(ID, num);
  }

  public float getPropertyReal(int ID,
                               int num) {
    DLInterface interf = DLInterface.getInstance( environment);
    return interf.getPropertyReal(ID, num);
  }

  public int getPropertyInt(int ID,
                            int num) {
    DLInterface interf = DLInterface.getInstance( environment);
    return interf.getPropertyInt(ID, num);
  }

  public String getPropertyString(int ID,
                                  int num) {
    DLInterface interf = DLInterface.getInstance( environment);
    return interf.getPropertyString(ID, num);
  }

  /**
   * Writes go straight through with no local check of ID, num or value.
   */
  public void setPropertyBoolean(int ID,
                                 int num,
                                 boolean value) {
    DLInterface interf = DLInterface.getInstance( environment);
    interf.setPropertyBoolean(ID, num, value);
  }

  public void setPropertyReal(int ID,
                              int num,
                              float value) {
    DLInterface interf = DLInterface.getInstance( environment);
    interf.setPropertyReal(ID, num, value);
  }

  public void setPropertyInt(int ID,
                             int num,
                             int value) {
    DLInterface interf = DLInterface.getInstance( environment);
    interf.setPropertyInt(ID, num, value);
  }

  public void setPropertyString(int ID,
                                int num,
                                String value) {
    DLInterface interf = DLInterface.getInstance( environment);
    interf.setPropertyString(ID, num, value);
  }

}

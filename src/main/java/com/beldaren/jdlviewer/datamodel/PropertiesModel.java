package com.beldaren.jdlviewer.datamodel;

public interface PropertiesModel
{
   int SECTION_NULL =                        0;
   int SECTION_DISPLAY_OPTIONS =            1;
   int SECTION_REDLINE_OPTIONS =            2;
   int SECTION_PRINT_OPTIONS =              3;
   int SECTION_OFFLINE_OPTIONS =            7;
   int SECTION_MRU_LISTING =                9;
   int SECTION_PUBLISH_OPTIONS =            8;
   int SECTION_MEASUREMENT_OPTIONS =        6;

   int KEY_NULL=                         0x00;

   int KEY_ALLOW_QUICK_REDRAW=           0x01;
   int KEY_BACKGROUND_COLOR=             0x02;
   int KEY_QUICK_REDRAW_QUITTIME=        0x03;
   int KEY_FORCE_MONOCHROME=             0x04;
   int KEY_ALL_COLORS_BLACK=             0x05;
   int KEY_MIN_LINETHICKNESS=            0x06;
   int KEY_OUTLINE_FILLS=                0x07;
   int KEY_ANIMATE_SPEED=                0x08;

   int KEY_AUTO_ROTATE=                  0x0a;
   int KEY_OPAQUE_BANNER_TEXT=           0x0b;
   int KEY_UNIT_TYPE=                    0x0d;
   int KEY_PRINT_RANGE=                  0x0c;
   int KEY_PERSISTENT_SETTINGS=          0x0e;
   int KEY_LINETHICKNESS_UNIT=           0x0f;

   int KEY_MEASUREMENT_SYSTEM=           0x14;

   int KEY_MEASUREMENT_UNIT=             0x15;

   int KEY_MEASUREMENT_MIN_FRACTION=     0x16;

   int KEY_MEASUREMENT_PRECISION=        0x17;
   int KEY_CHANGEMARKS=                  0x18;
   int KEY_OFFLINE_BRAVA_VERSION=        0x19;
   int KEY_OFFLINE_LICENSE1=             0x1a;
   int KEY_OFFLINE_LICENSE2=             0x1b;

   int KEY_THUMBNAIL_DISPLAYONFILELOAD=     0x37;
   int KEY_PRINT_INSIDE_BANNERS=            0x38;
   int KEY_MAGNIFER_LOCATIONX=              0x39;
   int KEY_MAGNIFER_LOCATIONY=              0x3a;
   int KEY_MAGNIFER_WORLDX=                 0x3b;
   int KEY_MAGNIFER_WORLDY=                 0x3c;
   int KEY_MAGNIFER_MODE=                   0x3d;

   int KEY_ENABLE_GDIPLUS=               0x2a;
   int KEY_ALWAYS_GDIPLUS=               0x2b;
   int KEY_THIN_LINES_ONLY=		         0x2c;
   int KEY_PRINT_LINEWEIGHTS =			      0x2f;
   int	KEY_ISO_FONTNAME=			      	0x2e;
   int	KEY_COMPATIBILITY_PRINTERS=	      0x2d;

   int KEY_PUBLISH_RIGHTS=               0x31;
   int KEY_BORDER_BACKGROUND_COLOR=      0x30;
   int KEY_PUBLISH_EXPIRATION_TYPE=
   0x32;
   int KEY_PUBLISH_EXPIRATION_DATE=
   0x33;
   int KEY_PUBLISH_EXPIRATION_RELATIVE_DAYS=0x34;
   int KEY_MRU_MRK_RASTER_FILENAMES=
   0x35;
   int KEY_THUMBNAIL_SIZE=
   0x36;

   /**
    * Modify the indicated boolean property.
    *
    * @param section the major section within which the boolean data item was added
    * @param key the item within that section to be modified
    * @param data the new value of the property
    */
   public void setPropertyBoolean(int section, int key, boolean data);

   /**
    * Get the indicated boolean property.
    *
    * @param section the major section within which the boolean data item was added
    * @param key the item within that section to be read
    * @return the state of the property
    */
   public boolean getPropertyBoolean(int section, int key);

   /**
    * Modify the indicated integer property.
    *
    * @param section the major section within which the integer data item was added
    * @param key the item within that section to be modified
    * @param data the new value of the property
    */
   public void setPropertyInt(int section, int key, int data);

   /**
    * Get the indicated integer property.
    *
    * @param section the major section within which the integer data item was added
    * @param key the item within that section to be read
    * @return the value of the property
    */
   public int getPropertyInt(int section, int key);

   /**
    * Modify the indicated real property.
    *
    * @param section the major section within which the real data item was added
    * @param key the item within that section to be modified
    * @param data the new value of the property
    */
   public void setPropertyReal(int section, int key, float data);

   /**
    * Get the indicated real property.
    *
    * @param section the major section within which the real data item was added
    * @param key the item within that section to be read
    * @return the value of the property
    */
   public float getPropertyReal(int section, int key);

   /**
    * Modify the indicated textual property.
    *
    * @param section the major section within which the textual data item was added
    * @param key the item within that section to be modified
    * @param data the new value of the property
    */
   public void setPropertyString(int section, int key, String data);

   /**
    * Get the indicated textual property.
    *
    * @param section the major section within which the textual data item was added
    * @param key the item within that section to be read
    * @return the value of the property
    */
   public String getPropertyString(int section, int key);
}

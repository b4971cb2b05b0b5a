/*
 * Restricts a Swing file chooser to folders and to files whose lower-cased name ends with a suffix
 * produced by the private decoding helper. DMSDataAccessor.getPDFSaveToPath passes an instance to
 * its save dialog, and the chooser's description text is looked up in the localized resource
 * bundle.
 */
package com.beldaren.jmyriad.dms;

import com.beldaren.jdlviewer.util.Resource;

import java.io.File;

import unnamed.StringDecoder;

class DMSDataAccessor$PdfFileFilter extends javax.swing.filechooser.FileFilter
{
   private final DMSDataAccessor this$0;
   
   public String getDescription()
   {
      return Resource.getIGCResourceBundle().getString( "PDF files (*.pdf)" );
   }
   
   DMSDataAccessor$PdfFileFilter(DMSDataAccessor this$0)
   {
      this.this$0 = this$0;
   }
    
   /**
    * Folders are accepted whatever their name so navigation keeps working; only the lower-cased
    * file name is compared with the suffix.
    */
   public boolean accept(File f)
   {
      return f.isDirectory() || f.getName().toLowerCase().endsWith( decodeString(
         StringDecoder.decode("")
      ) );
     }
     
   // XOR-decodes a string with a repeating five-value key
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int len = chars.length;
      int i = 0;
      while (i != len) {
         int t;
         // The key repeats every five characters: index 9 uses the default branch, since 9 % 5 is
         // 4.
         switch(i % 5) {
            case 0:  t = 87;  break;
            case 1:  t = 114; break;
            case 2:  t = 5;   break;
            case 3:  t = 71;  break;
            default: t = 20;  break;
         }
         chars[i] = (char)(chars[i] ^ t);
         i++;
      }
      return new String(chars);
   }
}

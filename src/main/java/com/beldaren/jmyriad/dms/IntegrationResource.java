/*
 * Supplies a ListResourceBundle with three entries whose keys and values are built during static
 * initialization by passing StringDecoder output through the private helper. The English and US
 * English bundles inherit this table unchanged.
 */
package com.beldaren.jmyriad.dms;

import java.util.ListResourceBundle;

import unnamed.StringDecoder;

public class IntegrationResource extends ListResourceBundle {
   /**
    * getContents returns this array itself rather than a copy.
    */
   static final Object[][] contents = {
      { decodeString( StringDecoder.decode("") ),
        decodeString( StringDecoder.decode("") )
      },
      { decodeString( StringDecoder.decode("") ),
        decodeString( StringDecoder.decode("") )
      },
      { decodeString( StringDecoder.decode("") ),
        decodeString( StringDecoder.decode("") )
      },
   };
   
   // XOR-decodes a string with a repeating five-value key
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int k = 0;
      while (k != length) {
         int l;
         // The key choice cycles with the index: index 12 uses the case 2 key, as 12 % 5 is 2.
         switch(k % 5) {
            case 0:  l = 114; break;
            case 1:  l = 5;   break;
            case 2:  l = 61;  break;
            case 3:  l = 7;   break;
            default: l = 19;  break;
         }
         chars[k] = (char)(chars[k] ^ l);
         k++;
      }
      return new String(chars);
   }
   
   public Object[][] getContents() { return contents; }
}

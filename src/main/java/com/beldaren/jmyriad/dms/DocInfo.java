/*
 * Holds what DMSDataAccessor.getDocInfo collects about one document: its native name, version,
 * permission flag and path on the server. The accessor keeps one instance and builds a new one
 * only when the requested native name differs from the cached one. Both the constructor and
 * setVersion replace a null version with the value from StringDecoder, so version does not stay
 * null through those paths.
 */
package com.beldaren.jmyriad.dms;

import unnamed.StringDecoder;

public class DocInfo
{
    public DocInfo( String s_nativeName_param, String s_verNum_param, boolean hasPermission_param, String s_nativeFilePathOnServer_param)
    {
        nativeName = s_nativeName_param;
        version = s_verNum_param;
        hasPermission = hasPermission_param;
        nativeFilePathOnServer = s_nativeFilePathOnServer_param;
        // Checked after the assignment, so a null argument becomes the decoded default before
        // getVersion can return it.
        if (version == null)
            version = StringDecoder.decode("");
    }
    
    /**
     * The server path and permission flag are stored as given; no null check applies to the path.
     */
    public void   setNativeFilePathOnServer(String s_nativeFilePathOnServer_param) { nativeFilePathOnServer = s_nativeFilePathOnServer_param; }
    public void   setPermission(boolean hasPermission_param)                      { hasPermission = hasPermission_param;              }
    public void   setVersion(String s_verNum_param)                               
    {  
       version = s_verNum_param;
       if (version == null)
           version = StringDecoder.decode("");
    }    
    
    public boolean hasPermission()                                                { return hasPermission;                             }
    public String  getNativeName()                                                { return nativeName;                               }
    public String  getNativeFilePathOnServer()                                    { return nativeFilePathOnServer;                   }
    public String  getVersion()                                                   { return version;                                  }
     
    protected   boolean   hasPermission; 
    protected   String    nativeName, nativeFilePathOnServer, version;
}

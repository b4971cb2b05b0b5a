/*
 * Adds no members of its own; all of its behaviour is inherited from its superclass.
 */
package com.beldaren.jdlviewer.renderer;

public class PreviewResourceBundle extends BravaClientResource {

}

package com.beldaren.jdlviewer.renderer;

public class PrintResourceBundle extends BravaClientResource {

}

/*
 * Base for remote method calls. Callers set the target class and method names, append arguments
 * with setArg, and then call invokeMethod, which each subclass implements. Arguments collect in
 * one Vector in call order: primitives go in as their wrapper objects, and arrays, strings and
 * streams go in as given. The servlet subclasses clear the vector after every invocation, so
 * arguments must be set again for each call, while the class and method names remain.
 */
package com.beldaren.jdlviewer.communication;

import com.beldaren.jdlviewer.util.IGCResourceBundle;

import java.io.InputStream;
import java.util.Vector;

public abstract class JMSMethodInvoker {
	protected String className;
	protected String methodName;
	/**
	 * Null until the first setArg call.
	 */
	protected Vector args;
	protected IGCResourceBundle res;
	protected InputStream retStream;
    /**
     * Static, so one value is shared by every invoker; it starts at -1.
     */
    protected static int clientID = -1;

	// Data types
	public static final byte BYTE = 1; // Byte ID
	public static final byte SHORT = 2; // Short ID
	public static final byte INTEGER = 3; // Integer ID
	public static final byte LONG = 4; // Long ID
	public static final byte FLOAT = 5; // Float ID
	public static final byte DOUBLE = 6; // Double ID
	public static final byte BYTEARRAY = 7; // Bytearray ID
	public static final byte STRING = 8; // String ID
	public static final byte BOOLEAN = 9; // Boolean ID
	public static final byte INPUTSTREAM = 10;	//InputStreamID
	public static final byte EXCEPTION = 11;	//Exception ID
	public static final byte EOS = 12; // End of Stream ID
	public static final byte JMSEXCEPTION = 13;	//JMS Exception ID
	/**
	 * The byte codes run from 1 to 22 without gaps or repeats.
	 */
	public static final byte ZIPPED=14;
	public static final byte NOTZIPPED=15;
	public static final byte USER=16;
	public static final byte CLIENTADDRESS=17;
	public static final byte CLASSNAME=18;
	public static final byte METHODNAME=19;
	public static final byte CLIENTID=20;
	public static final byte STRINGARRAY=21;
	public static final byte ARGCOUNT=22;

	
	static boolean enabledFlag = false;
    public abstract Object invokeMethod()throws Exception;

    /**
     * Every overload creates the vector on first use, so args is non-null after any setArg call.
     */
    public void setArg(boolean value){
        if (args==null)
        	args = new Vector();
        args.addElement( new Boolean(value));
    }

    public void setArg(byte value){
        if (args==null)
        	args = new Vector();
        args.addElement( new Byte(value));
    }

    public void setArg(short value){
        if (args==null)
        	args = new Vector();
        args.addElement( new Short(value));
    }
    
	public void setArg(int value){
	    if (args==null)
	    	args = new Vector();
		args.addElement( new Integer(value));
	}

	public void setArg(long value){
	    if (args==null)
	    	args = new Vector();
		args.addElement( new Long(value));
	}

	public void setArg(float value){
	    if (args==null)
	    	args = new Vector();
		args.addElement( new Float(value));
	}

	public void setArg(double value){
	    if (args==null)
	    	args = new Vector();
		args.addElement( new Double(value));
	}

    /**
     * Vector holds the array itself, so caller changes made before invokeMethod appear in what is
     * sent.
     */
    public void setArg(byte[] value){
        if (args==null)
        	args = new Vector();
        args.addElement( value);
    }

    public void setArg(String[] value){
        if (args==null)
        	args = new Vector();
        args.addElement( value);
    }
    
	public void setArg(String value){
	    if (args==null)
	    	args = new Vector();
		args.addElement(value);
	}

	public void setArg(InputStream value){
	    if (args==null)
	    	args = new Vector();	
		args.addElement(value);
	}
	

	/**
	 * Unlike args, the servlet invokers never reset this or the method name between calls.
	 */
	public void setJMSClassName(String className){
		this.className = className;
	}
	
	public void setJMSMethodName(String methodName){
		this.methodName = methodName;
	}
	
	/**
	 * Protected so that only subclasses create invokers; CommunicationFactory chooses which one.
	 */
	protected JMSMethodInvoker(){}
}

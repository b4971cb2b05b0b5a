/*
 * Gives each ViewerEnvironment its own shutdown coordinator, stored in a NullableSingletonMap
 * keyed by this class. close does nothing if no viewer bean was created. Otherwise it runs a chain
 * that starts with markup cleanup, followed by ShutdownSequence$1, which releases the bean, the
 * GUI and the keyed singletons.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.bean.CleanupMarkupChainedOperation;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

public class ShutdownSequence {
	/**
	 * Cached Class object, filled the first time classForName is needed.
	 */
	static Class sequenceClass;
	private Object lock = new Object();
	private ViewerEnvironment environment;
	private boolean closed;

	/**
	 * Static accessor that lets ShutdownSequence$1 read the private environment field.
	 */
	static ViewerEnvironment getEnvironment(ShutdownSequence ins) {
		return ins.environment;
	}

	private ShutdownSequence(ViewerEnvironment env) {
		closed = false;
		environment = env;
	}

	public void close() {
		ClientLog.getInstance().debug(
				decodeString(StringDecoder.decode("")));
		// Returning early avoids a teardown chain for a viewer whose bean was never created.
		if (!BravaBeanFactory.hasBeanCreated(environment)) {
			ClientLog.getInstance().debug(
					decodeString(StringDecoder.decode("")));
			return;
		}

		ChainedOperation chain = new CleanupMarkupChainedOperation(environment);
		// The shutdown step is added to the chain headed by markup cleanup, so the markup is
		// cleaned up before the bean is closed.
		chain.add(new ShutdownSequence$1(this, environment));

		chain.execute();
	}

	public static ShutdownSequence getInstance(ViewerEnvironment env) {
		// Lazy lookup-or-create; with no synchronization, each call reads the map again to return
		// the stored instance.
		if (NullableSingletonMap
				.getMap(
						sequenceClass == null ? (sequenceClass = classForName("com.beldaren.jdlviewer.app.ShutdownSequence")) : sequenceClass).get(env) == null) {
			NullableSingletonMap
					.getMap(
							sequenceClass == null ? (sequenceClass = classForName("com.beldaren.jdlviewer.app.ShutdownSequence")) : sequenceClass).put(
							env, new ShutdownSequence(env));
		}
		return (ShutdownSequence) NullableSingletonMap.getMap(
				sequenceClass == null ? (sequenceClass = classForName("com.beldaren.jdlviewer.app.ShutdownSequence")) : sequenceClass).get(env);
	}

	private static String decodeString(String data) {
		char[] chars = data.toCharArray();
		int length = chars.length;
		int i = 0;
		int k = 0;
		int s = 11;
		while (length != i) {
			chars[i] ^= s;
			i++;
			k++;
			if (length == i)
				return new String(chars);
			switch (k) {
			case 1:
				s = 7;
				break;
			case 2:
				s = 68;
				break;
			case 3:
				s = 101;
				break;
			case 4:
				s = 106;
				break;
			default:
				k = 0;
				s = 11;
				break;
			}
		}
		return new String(chars);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that it
	 * can be used inside expressions.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

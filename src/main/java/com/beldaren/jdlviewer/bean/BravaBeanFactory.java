/*
 * Keeps one viewer bean per ViewerEnvironment in the NullableSingletonMap obtained for this
 * factory's own Class. createInstance builds a BravaBeanImpl for a container and environment and
 * stores it. getInterface and hasBeanCreated read that entry back, and nullifyInterface removes
 * it. Each public method loads the map key itself through classForName, so none of them needs
 * another to have run first to set it. The constructor is private and all state is static.
 */
package com.beldaren.jdlviewer.bean;

import com.beldaren.jdlviewer.renderer.BravaBeanImpl;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Container;

import unnamed.StringDecoder;

public class BravaBeanFactory {
	/**
	 * Map key shared by every public method; it is null until the first call, then holds the Class
	 * loaded by this class's own name.
	 */
	static Class beanFactoryClass;
	/**
	 * Shared with ChainedOperation: while this is true, its event-driven constructor increments
	 * operationCount, and createInstance flips this flag only when that count is nonzero.
	 */
	public static boolean creationToggle;
	
	public static BravaBean getInterface(ViewerEnvironment env){
		if (beanFactoryClass == null)
			beanFactoryClass = classForName("com.beldaren.jdlviewer.bean.BravaBeanFactory");
		// The stored object is a BravaBeanImpl and is cast back to BravaBean for callers.
		return (BravaBean) NullableSingletonMap.getMap(beanFactoryClass).get(env);
	}
	
	public static boolean hasBeanCreated(ViewerEnvironment env){
		if (beanFactoryClass == null)
			beanFactoryClass = classForName("com.beldaren.jdlviewer.bean.BravaBeanFactory");
		// Reports true exactly when the environment's entry is non-null.
		return ((NullableSingletonMap.getMap(beanFactoryClass).get(env)) == null) ? 
				false : true;
	}

	//<--------------------------------------------------------------  decryptBeanFactoryString -->
	// XORs each character with a repeating five-value key
	private static String decryptBeanFactoryString(String message){
		char[] chars = message.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
				case 0: key = 12; break;
				case 1: key = 21; break;
				case 2: key = 10; break;
				case 3: key = 101; break;
				default: key = 95; break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars);
	}
	//<--------------------------------------------------------------  decryptBeanFactoryString end -->

	//<--------------------------------------------------------------  createInstanceHelper -->
		private static BravaBeanImpl createInstanceHelper(Container viewer, ViewerEnvironment env){
			BravaBeanImpl temp = new BravaBeanImpl(viewer, env);
			return temp;
		}
	//<--------------------------------------------------------------  createInstanceHelper end -->
		
	//<--------------------------------------------------------------  BravaBeanFactory -->
	private BravaBeanFactory() {}
	//<--------------------------------------------------------------  BravaBeanFactory end -->

	//<--------------------------------------------------------------  classForName -->
	static Class classForName(String className){
		try{
			return Class.forName(className);
		}catch (ClassNotFoundException e) {
			// Rethrows as an Error with the same message, so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	//<--------------------------------------------------------------  classForName end -->

	//<--------------------------------------------------------------  createInstance -->
	public static BravaBean createInstance(Container viewer, ViewerEnvironment env){
		// The count is read before the bean is built and only decides whether creationToggle flips
		// at the end.
		int count = ChainedOperation.operationCount;
		BravaBeanImpl temp = createInstanceHelper(viewer, env);
		if (beanFactoryClass == null){
			beanFactoryClass = classForName("com.beldaren.jdlviewer.bean.BravaBeanFactory");
		}
		// Stores the new bean under env; getInterface with the same env returns it until
		// nullifyInterface removes it.
		NullableSingletonMap.getMap(beanFactoryClass).put(env,temp);
		
		if (count != 0)
			creationToggle = !creationToggle;
		return (BravaBean) temp;
	}
	//<--------------------------------------------------------------  createInstance end -->

	//<--------------------------------------------------------------  nullifyInterface -->
		public static void nullifyInterface(ViewerEnvironment env){
			if (beanFactoryClass == null)
				beanFactoryClass = classForName("com.beldaren.jdlviewer.bean.BravaBeanFactory");
			NullableSingletonMap.getMap(beanFactoryClass).remove(env);
		}
	//<--------------------------------------------------------------  nullifyInterface end -->
	
}

/*
 * Prints the product name, version and build number from the resource bundle, each followed by a
 * decoded suffix. After that, main flips BravaBeanFactory.creationToggle, but only when flag is
 * nonzero.
 */
package unnamed;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;

public class Launcher {

	static int flag = 0; 
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		
		// XOR with a key that repeats every five characters
		while (length != i)
		{
			int k;
			switch (i % 5) {
				case 1:
					k = 123;
					break;
				case 2:
					k = 36;
					break;
				case 3:
					k = 22;
					break;
				case 4:
					k = 57;
					break;
				default:
					k = 102;
			}
			chars[i] = (char) (k ^ chars[i]);
			i++;
			if (length == i)
			{
				return new String(chars);
			}
		}
		return new String(chars);
	}
	
	public static void main(String[] arrs) {

		System.out.println("Product: " 
				+ Resource.getIGCResourceBundle().getString("ProductName") 
				+ StringDecoder.decode(""));	
		
		System.out.println("Version: " +
				Resource.getIGCResourceBundle().getString("ProductVersion") 
				+ StringDecoder.decode(""));
		
		System.out.println("Build: " +
				Resource.getIGCResourceBundle().getCoreString("BuildVersion") 
				+ StringDecoder.decode(""));
					
		// flag starts at 0 and nothing in this class changes it, so with that value the toggle is
		// left alone.
		if (flag != 0)
			BravaBeanFactory.creationToggle = !BravaBeanFactory.creationToggle;
	}
	
}

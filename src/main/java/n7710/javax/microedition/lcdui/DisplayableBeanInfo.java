/*
 * Supplies JavaBeans metadata. The constructor resolves the described class through classForName
 * and caches it in the static mClass. It then fills the inherited propertyDescriptors table,
 * passing the class name and descriptor strings through decodeString first. getIcon offers no
 * image.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.tools.designer.framework.util.DesignerBeanInfo;

public class DisplayableBeanInfo extends DesignerBeanInfo {

	/**
	 * Cached class of the described bean.
	 */
	static Class mClass;
	
	public DisplayableBeanInfo () {
		// Only the first construction loads the class; later instances reuse mClass.
		beanClass = (mClass == null) ? (mClass = classForName(decodeString(""))) : mClass;
		propertyDescriptors = new String[][] {
			{decodeString(""), "", "", "", null, decodeString(""), decodeString("")}
		};
		return;
	}

	public java.awt.Image getIcon(int icon) {
		return (null);
	}

	static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error because the constructor declares no checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// XOR-decodes the string with a repeating five-character key
	private static String decodeString(String in){
		final char[] buffer = in.toCharArray();
		final int length = buffer.length;
		int i = 0;
		boolean check = true;
		while (true) {
			if (check) {
				if (i >= length) {
					return new String(buffer);
				}
				check = false;
				continue;
			}
			int challenge;
			char stage = buffer[i];
			// The index modulo five picks the XOR value, so the key repeats every five chars:
			// index 7 gives 7 % 5 = 2, hence 40.
			switch (i % 5) {
			case 0: {
				challenge = 40;
				break;
			}
			case 1: {
				challenge = 3;
				break;
			}
			case 2: {
				challenge = 40;
				break;
			}
			case 3: {
				challenge = 56;
				break;
			}
			default: {
				challenge = 29;
			}
			}
			buffer[i] = (char) (stage ^ challenge);
			i++;
			check = true;
		}
	}
}

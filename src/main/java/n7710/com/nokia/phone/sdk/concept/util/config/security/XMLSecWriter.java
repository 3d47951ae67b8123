/*
 * Accepts an XML root for the security settings but keeps nothing and offers no operations.
 */
package n7710.com.nokia.phone.sdk.concept.util.config.security;

import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class XMLSecWriter implements Protection {

	public XMLSecWriter(XMLElement xmlRoot) {
	}
}

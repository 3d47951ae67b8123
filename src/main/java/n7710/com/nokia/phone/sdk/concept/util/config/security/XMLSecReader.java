package n7710.com.nokia.phone.sdk.concept.util.config.security;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 *
 *  Class       : XMLSecReader
 *
 *  Description : reads the security settings of the "config module"
 *                from the xml structure
 */
public class XMLSecReader implements Protection {
	/**
	 * Root element of the xml structure
	 */
	private XMLElement xmlRoot;

	/**
     * Initializing of the object
     * @param xmlRoot root element of the xml structure
     */
	public XMLSecReader(XMLElement xmlRoot) {
		this.xmlRoot = xmlRoot;
	}

	/**
     * Setting of the major xml structure
     * @param xmlRoot root element of the xml structure
     */
	public void setXMLroot(XMLElement xmlRoot) {
		this.xmlRoot = xmlRoot;
	}

	//This method get security domain
	public String getSecurityDomain() {
		XMLElement domain;
		XMLElement userElement = xmlRoot.getChild("user_configuration");
		if(userElement != null) {
			domain = userElement.getChild("domain");
			if(domain != null) {
				if(domain.containsAttribute("name")) {
					return domain.getAttributeValue("name");
				}
			}
		}
		return "real_life";
	}

	//This method checks whether the ssl certificate check is enabled
	public boolean isSLLcertificationEnabled() {
		XMLElement sslCertificate;
		XMLElement userElement = xmlRoot.getChild("user_configuration");
		if(userElement != null) {
			sslCertificate = userElement.getChild("ssl_certificate");
			if(sslCertificate != null) {
				if(sslCertificate.containsAttribute("enabled")) {
					return sslCertificate.getBooleanAttribute("enabled");
				}
			}
		}
		return true;
	}

	/**
	 * This method obtain from the xml structure a list of used security domains
	 *
	 * @return      the list of available security domains
     */
	public String[] getDomainNames() {
		XMLElement secInfo;
		XMLElement domainDescription;
		if((secInfo = xmlRoot.getChild("security_info")) != null) {
			if((domainDescription = secInfo.getChild("domain_description")) != null) {
				XMLElement[] children = domainDescription.getChildren();
				if(children != null) {
					String[] result = new String[children.length];
					for(int i=0; i<children.length; i++) {
						result[i] = children[i].getName();
					}
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * This method obtain from the xml structure a list of functional groups
	 */
	public String[] getFunctionGroups() {
		try {
			XMLElement[] children;
			Vector vector = new Vector();
			XMLElement secInfo = xmlRoot.getChild("security_info");
			if(secInfo != null) {
				children = secInfo.getChildren();
				for(int i=0 ; i<children.length ; i++) {
					if(children[i].getName().equals("function")) {
						if(children[i].containsAttribute("name")) {
							vector.addElement(children[i].getAttributeValue("name"));
						}
					}
				}
				Object[] arrRes = vector.toArray();
				String[] result = new String[arrRes.length];
				for(int i=0 ; i<arrRes.length ; i++) {
					result[i] = (String)arrRes[i];
				}
				return result;
			}
		} catch(Exception e) {e.printStackTrace();}
		return null;
	}

	/**
     * This method obtain from the xml structure a list of API names
     * @param functionName        function name
     * @return                    list of names of APIs available for the particular function (like messages, contacts)
     */
	public String[] getApiNames(String functionName) {
		try {
			XMLElement secInfo = xmlRoot.getChild("security_info");
			if(secInfo != null) {
				XMLElement[] children = secInfo.getChildren();
				for(int i=0 ; i<children.length ; i++) {
					if(children[i].getName().equals("function") && children[i].containsAttribute("name") && children[i].getAttributeValue("name").equals(functionName)) {
						XMLElement[] funcs = children[i].getChildren();
						Vector v = new Vector();
						for(int j=0 ; j<funcs.length ; j++) {
							if(funcs[j].getName().equals("permission")) {
								if(funcs[j].containsAttribute("name")) {
									v.addElement(funcs[j].getAttributeValue("name"));
								}
							}
						}
						Object[] vecRes = v.toArray();
						String[] result = new String[vecRes.length];
						for(int j=0 ; j<vecRes.length ; j++) {
							result[j] = (String)vecRes[j];
						}
						return result;
					}
				}
			}
		} catch(Exception e) {e.printStackTrace();}
		return null;
	}

	/**
     * This method used for getting of all current functional modes
     * @param functionName        function name
     * @return                    list of modes corresponded given functional name
     */
	public int[] getFunctionGroupModes(String functionName) {
		try {
			String[] domainNames = getDomainNames();
			XMLElement secInfo;
			if((secInfo = xmlRoot.getChild("security_info")) != null) {
				XMLElement[] children = secInfo.getChildren();
				for(int i=0 ; i<children.length ; i++) { // messages.......
					if(children[i].getName().equals("function") && children[i].containsAttribute("name") && children[i].getAttributeValue("name").equals(functionName)) {
						XMLElement[] modesPermissions = children[i].getChildren();
						Vector v = new Vector();
						for(int j=0 ; j<domainNames.length ; j++) { // domain names......
							for(int k=0 ; k<modesPermissions.length ; k++) {
								if(modesPermissions[k].getName().equals(domainNames[j]) && modesPermissions[k].containsAttribute("mode")) {
									int mode = modesPermissions[k].getIntAttribute("mode");
									v.addElement(new Integer(mode));
								}
							}
						}
						Object[] arrRes = v.toArray();
						int[] result = new int[arrRes.length];
						for(int j=0 ; j<arrRes.length ; j++) {
							result[j] = ((Integer)arrRes[j]).intValue();
						}
						return result;
					}
				}
			}
		} catch(Exception e) {e.printStackTrace();}
		return null;
	}
}

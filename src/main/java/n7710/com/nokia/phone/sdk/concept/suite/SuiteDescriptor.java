/*
 * Declares read access to a suite's descriptor, name, main class, size in kilobytes and
 * properties, plus setters for vendor, homepage, icon path and info URL.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

public interface SuiteDescriptor{
    public n7710.com.sun.midp.midletsuite.a getDescriptor();
    public String getName();
    public void setVendor(String vendor);
    public void setHomepage(String homepage);
    public void setIconPath(String path);
    public void setInfoUrl(String url);
    public String getProperty2(String key);
    public String getMainClass();
    public int getSizeKb();
}

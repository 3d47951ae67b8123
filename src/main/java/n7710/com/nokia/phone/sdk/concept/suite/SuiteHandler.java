/*
 * Callback contract that answers allowed, installed and removable questions about a
 * SuiteDescriptor and is told of state changes.
 */
package n7710.com.nokia.phone.sdk.concept.suite;

public interface SuiteHandler{
    public boolean isAllowed(SuiteDescriptor desc);
    public boolean isInstalled(SuiteDescriptor desc);
    public void onStateChanged(int state, SuiteDescriptor desc);
    public boolean isRemovable(SuiteDescriptor desc);
}

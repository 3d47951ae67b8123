package n7710.com.nokia.phone.sdk.concept.suite;

import org.junit.Test;

import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

/** A suite being installed, as SuiteManager gives it the installer's security token. */
public class SuiteInfoTest {

    @Test(expected = SecurityException.class)
    public void permissionThatTheTokenNeverGivesIsDenied() throws InterruptedException {
        SuiteInfo info = new SuiteInfo(null);
        SuiteInfo.setToken(info, new SecurityToken(null, new byte[][] { Permissions.a(), Permissions.a() }));
        info.checkForPermission(1, "capture://audio");
    }
}

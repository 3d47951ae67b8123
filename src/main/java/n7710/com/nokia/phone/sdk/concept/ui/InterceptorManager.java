/*
 * Singleton map from any object to its UIInterceptor, held in a Hashtable. A key registered twice
 * keeps the later interceptor, and null keys or values make the Hashtable throw.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import java.util.Hashtable;

public class InterceptorManager {

	private static InterceptorManager instance;
	private Hashtable interceptors;

	private InterceptorManager() {
		interceptors = new Hashtable(20);
	}

	/**
	 * In mode 0 the instance is created on first call; in other modes the current instance is
	 * returned as is, which is null if none was ever created.
	 */
	public static synchronized InterceptorManager getInstance() {
		InterceptorManager tmp = instance;

		int mode = Device.mode;
		if (mode == 0) {
			if (instance == null) instance = new InterceptorManager();
			tmp = instance;
		}

		return tmp;
	}

	public UIInterceptor getUIInterceptor(Object obj) {
		// Returns null when nothing is registered for obj.
		UIInterceptor ret = ((UIInterceptor) interceptors.get(obj));
		return ret;
	}

	public void registerInterceptor(Object obj, UIInterceptor interceptor) {
		interceptors.put(obj, interceptor);
	}

	public void unregisterInterceptor(Object obj) {
		interceptors.remove(obj);
	}
}

/*
 * Interface for a factory that builds a video frame image, a display item for that image, and a UI
 * interceptor tied to a video control, each given a socket-client object.
 */
package com.nokia.mmedia.control;

import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import n7710.javax.microedition.lcdui.Image;
import n7710.javax.microedition.lcdui.Item;

public interface MMCreator {
    
    Image createVideoFrameImage(int playerId, Object jniSocketClient);
    
    Item createVideoFrameItem(Image frameImage, Object jniSocketClient);
    
    UIInterceptor createLCDUIInterceptor(Object frameImage, SVideoControl simuVideoControl, Object jniSocketClient);

}

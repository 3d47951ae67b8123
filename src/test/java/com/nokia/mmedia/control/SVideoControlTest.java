package com.nokia.mmedia.control;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import n7710.javax.microedition.lcdui.Image;
import n7710.javax.microedition.lcdui.Item;

public class SVideoControlTest {

    @Test
    public void eachVideoControlKeepsItsOwnPlayer() {
        final List<Integer> framesFor = new ArrayList<Integer>();
        SVideoControl.setMMCreator(new MMCreator() {
            public Image createVideoFrameImage(int playerId, Object jniSocketClient) {
                framesFor.add(Integer.valueOf(playerId));
                return null;
            }

            public Item createVideoFrameItem(Image frameImage, Object jniSocketClient) {
                return null;
            }

            public UIInterceptor createLCDUIInterceptor(Object frameImage, SVideoControl control, Object client) {
                return null;
            }
        });
        SVideoControl first = new SVideoControl(1);
        SVideoControl second = new SVideoControl(2);
        assertEquals("[1, 2]", framesFor.toString());
        assertEquals(1, first.playerId);
        assertEquals(2, second.playerId);
    }
}

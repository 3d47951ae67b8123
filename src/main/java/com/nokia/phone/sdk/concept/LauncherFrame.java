/*
 * Standalone window that hosts a MainTabPanel: main creates the frame, which sizes itself to 752
 * by 482, adds the panel under a BorderLayout constraint and shows itself at once.
 */
package com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class LauncherFrame extends JFrame
{

	private MainTabPanel panel;

	public LauncherFrame()
	{
		this(decodeString(""));
	}

	public LauncherFrame(String title)
	{
		super(title);
		panel = new MainTabPanel();
		setSize(752, 482);
		getContentPane().setLayout(new BorderLayout());
		// The second argument is the BorderLayout region that receives the panel.
		getContentPane().add(panel, decodeString(""));
		setVisible(true);
	}

	public static void main(String[] args)
	{
		new LauncherFrame();
	}

    /**
     * XORs each character with one of five keys picked by its index modulo 5 and returns the
     * result as a new String.
     */
    private static String decodeString(String s){char ac[] = s.toCharArray();boolean b=true;for(int i=0;;){if(b){if(i>=ac.length)return new String(ac);b=false;}else{ac[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?75:13:93:92:14;i++;if(ac.length!=0)b=true;else{i=ac.length;}}}}
}

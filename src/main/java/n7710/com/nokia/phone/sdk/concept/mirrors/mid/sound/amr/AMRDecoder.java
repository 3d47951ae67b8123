/*
 * Declares the mode and frame-type numbers used with a native AMR decoder, and exposes its decode
 * entry point. When the class is first initialized, the static block loads the native library from
 * the simulator's exec home directory. A JVM-wide system property acts as a flag, so once a load
 * has succeeded, later initializations skip it. Any failure is swallowed, so a problem only shows
 * up when decode is called.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mid.sound.amr;

import com.nokia.phone.sdk.concept.ConceptSimulator;

public class AMRDecoder
{
    /**
     * Codec mode numbers, 0 to 7, with the DTX mode at 8; N_MODES counts all nine.
     */
    public static final int MR475 = 0;	/* 4.75 kbps */
    public static final int MR515 = 1;	/* 5.15 kbps */
    public static final int MR59 = 2;	/* 5.90 kbps */
    public static final int MR67 = 3;	/* 6.70 kbps */
    public static final int MR74 = 4;	/* 7.40 kbps */
    public static final int MR795 = 5;	/* 7.95 kbps */
    public static final int MR102 = 6;	/* 10.2 kbps */
    public static final int MR122 = 7;	/* 12.2 kbps */
    public static final int MRDTX = 8;	/* DTX       */
    public static final int N_MODES = 9;	/* 8 modes + DTX */

    /**
     * Frame type codes 0 to 7; TX_N_FRAMETYPES gives their count.
     */
    public static final int TX_SPEECH_GOOD = 0;
    public static final int TX_SID_FIRST = 1;
    public static final int TX_SID_UPDATE = 2;
    public static final int TX_NO_DATA = 3;
    public static final int TX_SPEECH_DEGRADED = 4;
    public static final int TX_SPEECH_BAD = 5;
    public static final int TX_SID_BAD = 6;
    public static final int TX_ONSET = 7;
    public static final int TX_N_FRAMETYPES = 8;	/* number of frame types */

    public static final int L_FRAME = 160;

/**
 * Does nothing itself, but calling it initializes the class and so runs the static library load
 * ahead of the first decode.
 */
public static final void init()
{
}


	/**
	 * Implemented in the native library; if that library was never loaded, a call throws
	 * UnsatisfiedLinkError.
	 */
	public static native short[] decode(short[] mySamples, int mode);
    
    static
    {
        try
        {
 			// The property is visible to the whole JVM, so it stays set across separate
 			// initializations of this class.
 			if (System.getProperty("amrdecoder_loaded_for_mma_v10", "false").equals("false"))
 			{
				String iniPath = ConceptSimulator.getInstance().getConfiguration().getExecHomeDir();
                
				String libFileName = System.mapLibraryName("AMRDecoder");
				// The home directory string is used directly as a prefix, so it has to end with a
				// separator to form a valid absolute path.
				System.load(iniPath + libFileName);
	                
				// Set only after System.load returns, so a failed load leaves the flag false and a
				// later initialization tries again.
				System.setProperty("amrdecoder_loaded_for_mma_v10", "true");
 			}
	        
        }
        catch (Throwable t)
        {
        }
    }
};

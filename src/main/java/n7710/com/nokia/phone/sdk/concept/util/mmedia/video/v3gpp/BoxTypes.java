package n7710.com.nokia.phone.sdk.concept.util.mmedia.video.v3gpp;

/**
 * A GPP Box types
 */
public interface BoxTypes 
{

    /**
     * For ISO file type box
     */
    public static final int FTYP = ('f' << 24) |  ('t' << 16) |  ('y' << 8)
        |  ('p');

    /**
     *  For  mdat data box
     */

    public static final int MDAT = ('m' << 24) |  ('d' << 16) |  ('a' << 8)
        |  ('t');

    /**
     *  For  TRAK box
     */
    public static final int TRAK = ('t' << 24) |  ('r' << 16) |  ('a' << 8)
        |  ('k');

    /**
     *  For mdia box
     */
    public static final int MDIA = ('m' << 24) |  ('d' << 16) |  ('i' << 8)
        |  ('a');

    /**
     *  For  moov box
     */
    public static final int MOOV = ('m' << 24) |  ('o' << 16) |  ('o' << 8)
        |  ('v');

    /**
     *  for mvhd   movie header box
     */
    public static final int MVHD = ('m' << 24) |  ('v' << 16) |  ('h' << 8)
        |  ('d');

    /**
     * for  minf box
     */
    public static final int MINF = ('m' << 24) |  ('i' << 16) |  ('n' << 8)
        |  ('f');

    /**
     *  for   stbl box
     */
    public static final int STBL = ('s' << 24) |  ('t' << 16) |  ('b' << 8)
        |  'l';

    /**
     *   for stco box
     */
    public static final int STCO = ('s' << 24) |  ('t' << 16) |  ('c' << 8)
        |  ('o');

    /**
     *   for  stsd box
     */

    public static final int STSD = ('s' << 24) |  ('t' << 16) |  ('s' << 8)
        |  ('d');

    /**
     *  for STSZ BOX
     */
    public static final int STSZ = ('s' << 24) |  ('t' << 16) |  ('s' << 8)
        |  ('z');

    /**
     * for stsc box
     */
    public static final int STSC = ('s' << 24) |  ('t' << 16) |  ('s' << 8)
        |  ('c');

    /** 
     * for stts box
     */
    public static final int STTS = ('s' << 24) |  ('t' << 16) |  ('t' << 8)
        |  ('s');


    /** 
     * for stss  sync sample box
     */
    public static final int STSS = ('s' << 24) |  ('t' << 16) |  ('s' << 8)
        |  ('s');

    /**
     *  for stsh shadow sync  sample box 
     */
    public static final int STSH = ('s' << 24) |  ('t' << 16) |  ('s' << 8)
        |  ('h');
    
    /**
     * for hdlr  handler reference box
     */
    public static final int HDLR = ('h' << 24) |  ('d' << 16) |  ('l' << 8)
        |  ('r');
}

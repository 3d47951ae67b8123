/*
 * Writes leveled log messages to System.out, with each level gated by a boolean setting read from
 * the simulator's Configuration. Every level pairs a public enabled flag with a private checked
 * flag. The first call that finds both a ConceptSimulator instance and its Configuration looks the
 * setting up once and marks the level checked; until then, each call retries the lookup. The
 * disabled flag changes gating only for debug, trace and error, while info, warning and fatal
 * ignore it.
 */
package n7710.com.nokia.phone.sdk.concept.util;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;

public class Log
{
  // -- Public attributes -------------------------------------------------

  public static boolean debugEnabled = false;
  public static boolean traceEnabled = false;
  public static boolean infoEnabled = false;
  public static boolean warningEnabled = false;
  public static boolean errorEnabled = false;
  public static boolean fatalEnabled = false;

  // -- Private attributes -------------------------------------------------

  private static boolean debugChecked = false;

  private static boolean traceChecked = false;

  private static boolean infoChecked = false;

  private static boolean warningChecked = false;

  private static boolean errorChecked = false;

  private static boolean fatalChecked = false;

  /**
   * ArrayValueParser and SessionId also read this flag; while it is true, debug, trace and error
   * skip the configuration lookup entirely.
   */
  public static boolean disabled = false;

  // -- Public functions -------------------------------------------------

  public static void debug(String debugMessage)
  {
    // while disabled, only the checked flag decides about printing
    boolean enabled = debugChecked;
    if (!disabled)
    {
      // The lookup runs at most once per level: once debugChecked is true, later calls reuse
      // debugEnabled even if the configuration changes.
      if (!debugChecked)
      {
        ConceptSimulator simulator = ConceptSimulator.getInstance();
        // If the simulator or its configuration is not yet available, the level stays unchecked
        // and debugEnabled keeps its previous value, so the next call tries again.
        if (simulator != null)
        {
          Configuration conf = simulator.getConfiguration();
          if (conf != null)
          {
            debugEnabled = conf.hasBooleanSetting(decode(""));
            debugChecked = true;
          } // if
        } // if
      } // if
      enabled = debugEnabled;
    } // if
    if (enabled)
    {
       System.out.println(debugMessage);
    } // if
  } // debug

  public static void trace(String traceMessage)
  {
    // while disabled, only the checked flag decides about printing
    boolean enabled = traceChecked;
    if (!disabled)
    {
      if (!traceChecked)
      {
        ConceptSimulator simulator = ConceptSimulator.getInstance();
        if (simulator != null)
        {
          Configuration conf = simulator.getConfiguration();
          if (conf != null)
          {
            traceEnabled = conf.hasBooleanSetting(decode(""));
            traceChecked = true;
          } // if
        } // if
      } // if
      enabled = traceEnabled;
    } // if
    if (enabled)
    {
       System.out.println(traceMessage);
    } // if
  } // trace

  public static void info(String infoMessage)
  {
    // Unlike debug, trace and error, this level has no disabled check and consults the
    // configuration on every call until it is checked.
    if (!infoChecked)
    {
      ConceptSimulator simulator = ConceptSimulator.getInstance();
      if (simulator != null)
      {
        Configuration conf = simulator.getConfiguration();
        if (conf != null)
        {
          infoEnabled = conf.hasBooleanSetting(decode(""));
          infoChecked = true;
        } // if
      } // if
    } // if
    if (infoEnabled)
    {
      System.out.println(infoMessage);
    } // if
  } // info

  public static void warning(String warningMessage)
  {
    // With a null Throwable, only the prefixed message is printed, without the stack-trace block.
    warning(null, warningMessage);
  }
  
  public static void warning(Throwable t, String warningMessage)
  {
    
    if (!warningChecked)
    {
      ConceptSimulator simulator = ConceptSimulator.getInstance();
      if (simulator != null)
      {
        Configuration conf = simulator.getConfiguration();
        if (conf != null)
        {
          warningEnabled = conf.hasBooleanSetting(decode(""));
          warningChecked = true;
        } // if
      } // if
    } // if
    if (warningEnabled)
    {
      
      System.out.println(decode("")+warningMessage);
      // When a Throwable is given, its text is printed first and then its stack trace between two
      // delimiter lines.
      if (t != null)
      { 
        System.out.println(decode("")+t);
        System.out.println(decode(""));
        t.printStackTrace(System.out);
        System.out.println(decode(""));
      } // if  
    } // if
  } // warning

  public static void error(Object object, String methodCaller, String errorMessage)
  {
    error(null, object, methodCaller, errorMessage);
  }
  
  public static void error(Throwable t, Object object,String methodCaller, String errorMessage )
  {
    // while disabled, only the checked flag decides about printing
    boolean enabled = errorChecked;
    if (!disabled)
    {
      if (!errorChecked)
      {
        ConceptSimulator simulator = ConceptSimulator.getInstance();
        if (simulator != null)
        {
          Configuration conf = simulator.getConfiguration();
          if (conf != null)
          {
            errorEnabled = conf.hasBooleanSetting(decode(""));
            errorChecked = true;
          } // if
        } // if
      } // if
      enabled = errorEnabled;
    } // if
    
    if (enabled)
    {
       System.out.println(decode("")+ object +"" +  methodCaller);
       // When logging is disabled, a supplied Throwable is not printed and is replaced just as a
       // null one would be.
       if (!disabled && t != null)
       {
          System.out.println(decode("")+t);
       } // if
       else
       {
         // A fresh Exception supplies a stack trace of the current call path, so a trace is
         // printed even when no Throwable was passed.
         t = new Exception();
       } // else
       System.out.println(decode("")+errorMessage);
       System.out.println(decode(""));
       t.printStackTrace(System.out);
       System.out.println(decode(""));
    } // if
  } // error

  public static void fatal(Object object, String methodCaller, String fatalMessage)
  {
    fatal(null, object, methodCaller, fatalMessage);
  }
  
  public static void fatal(Throwable t, Object object, String methodCaller, String fatalMessage)
  {
    // Like info and warning, fatal ignores the disabled flag.
    if (!fatalChecked)
    {
      ConceptSimulator simulator = ConceptSimulator.getInstance();
      if (simulator != null)
      {
        Configuration conf = simulator.getConfiguration();
        if (conf != null)
        {
          fatalEnabled = conf.hasBooleanSetting(decode(""));
          fatalChecked = true;
        } // if
      } // if
    } // if
    if (fatalEnabled)
    {
      
      System.out.println(decode("")+ object +"" +  methodCaller);
      if (t != null)
      {
         System.out.println(decode("")+t);
      } // if
      else
      {
        // Same substitution as in error: a new Exception gives a stack trace showing where fatal
        // was called from.
        t = new Exception();
      } // else
      System.out.println(decode("")+fatalMessage);
      System.out.println(decode(""));
      t.printStackTrace(System.out);
      System.out.println(decode(""));
    } // if 
  } // fatal

  // -- Private functions -------------------------------------------------

  private static String decode(String enc)
  {
    char[] data = enc.toCharArray();
    int i = 0;
    while (i < data.length)
    {
      int key = 0;
      // Each char is XORed with one of five key values picked by its index modulo 5; for example,
      // index 7 gives modulo 2 and key 0x13. Because XOR undoes itself, applying decode twice
      // returns the input.
      int modulo = (i%5);
      key = (modulo == 0) ? 0x4E :
             (modulo == 1) ? 0x58 :
             (modulo == 2) ? 0x13 :
             (modulo == 3) ? 0x2C :
             (modulo == 4) ? 0x40 : 0;
      
      data[i] = (char) (data[i] ^ key);
      i++;
    }
    return new String(data);
  } // decode

} // Log

/*
 * Runs a console command only when it reports itself available and turns misuse, signalled by
 * IllegalArgumentException, into a console message and the result -1.
 */
package n7710.com.nokia.phone.sdk.concept.util;

/** Command executor runs console commands with their arguments
 * (a CommandTask runs one on a thread of its own).
 */
public class CommandExecutor
{
  // -- Public applied methods  -----------------------------------------------

  /**
   * Executes the command with its arguments, if the command is available.
   * A usage error is printed on the console with the command's description.
   * @param command Command to execute
   * @param args Arguments of the command in tokenized form
   * @return Result of the execution, or -1 if the command is not available or was misused
   */
  public static int executeCommand(ConsoleCommand command, String[] args)
  {
    // An unavailable command returns -1 without printing anything.
    if (!command.isAvailable())
    {
      return -1;
    } // if
    try
    {
      // Only IllegalArgumentException is caught; any other exception from the command reaches the
      // caller.
      return command.execute(args);
    }
    catch (IllegalArgumentException e)
    {
      System.out.println(command.getName() + ": " + e.getMessage());
      System.out.println(command.getDescription());
      // The same -1 as for an unavailable command, so the caller cannot tell the two apart, or
      // either from a command that itself returns -1.
      return -1;
    } // catch
  } // executeCommand

} // CommandExecutor

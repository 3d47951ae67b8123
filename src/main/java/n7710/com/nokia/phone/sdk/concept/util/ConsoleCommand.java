package n7710.com.nokia.phone.sdk.concept.util;

/**
 * Console command is a command inteface which can be used to
 * create custom commands.  With this implementation
 * user on the execution console may get extra information
 * about the current state.
 */
public interface ConsoleCommand
{

  /**
   * Returns the name of the console command. Name
   * is used to align the command from the console.
   * @return Name of the command, which is used from console
   */
  public String getName();

  /**
   * Executes the command with specified set of arguments.
   * With illegal parameters the command
   * may throw IllegalArgumentException.
   * @param argumentValues Arguments in tokenized form
   * @return Result of the execution
   * @exception IllegalArgumentException Documents the usage error
   */
  public int execute(String[] argumentValues) throws IllegalArgumentException;

  /**
   * Indicates if the command is available for a execution.
   * @return boolean availability.
   */
  public boolean isAvailable();

  /**
   * Gets a readable description of the what
   * the command does, what are parameters
   * and some detailed usage info.
   * @return Detailed description of the command
   */
  public String getDescription();

} // ConsoleCommand

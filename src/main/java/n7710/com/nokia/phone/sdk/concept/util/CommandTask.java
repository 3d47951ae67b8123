package n7710.com.nokia.phone.sdk.concept.util;

/** Command task is a runnable which executes a command, so that it can run on its own
 * thread.
 */
class CommandTask implements Runnable
{
    // -- Private members---------------------------------------------------------
    
    /** Command which is executed */
    private ConsoleCommand command;
    
    /** Owning command executor */
    private final CommandExecutor owner;
    
    /** Arguments used in command*/
    private String[] args;
    
    // -- Constructor  ----------------------------------------------------------
    
   /**
    * Initializing constructor
    * @param owner Owning command executor
    * @param command Command which is going to run in separate thread
    * @param args Arguments of the command (if called with arguments)
    */ 
    public CommandTask(CommandExecutor owner, ConsoleCommand command, String[] args)
    {
        this.owner = owner;
        this.command = command;
        this.args = args;
    } // Constructor
    
    // -- Public applied methods  -----------------------------------------------
    
    /** Executes the command with its arguments */
    public void run()
    {
      CommandExecutor.executeCommand(command, args);
    } // run

}

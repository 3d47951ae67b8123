package n7710.com.nokia.phone.sdk.concept.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Service manager handles common services. Can start, stop, register and unregister services from
 * the ServiceManager.
 *
 * Services are registered to manager by name and class name and must implement basic functionality
 * for starting and stopping them.
 */
public class ServiceManager implements Service
{
  // -- Private attributes -----------------------------------------------
  private Hashtable registeredServices = new Hashtable(10);

  /** If services are started or not  */
  private boolean running = false;

  // -- Public functions -------------------------------------------------

  /**
   * Registers a specific service instance into the ServiceManager
   * @param serviceName Name of the service, which is easy identification over service. This can be
   * same name as class name, but doesn't have to be
   * @param fullServiceClassName Full name of the class which has implementation of the service
   * @return true if registration handled successfully
   */
  public boolean registerService(String serviceName, String fullServiceClassName)
  {
    synchronized (ServiceManager.class)
    {
      Log.info("ServiceManager: registering service:" + serviceName + " | "
          + fullServiceClassName);
      try
      {
        Service service = (Service) Class.forName(fullServiceClassName).newInstance();
        if (running)
        {
          service.startService();
        } // if
        registeredServices.put(serviceName, service);
        return true;
      }
      catch (Exception e)
      {
        Log
            .warning("ServiceManager.registerService : Registration failed due reason:"
                + e);
      } // catch
    } // synchronized
    return false;
  } // registerService



  /**
   * Unregisters a specific service instance from the ServiceManager.
   *
   * @param serviceName Name of the service, which is easy identification over service. This can be
   * same name as class name, but doesn't have to be
   * @return boolean value, which tells either successful unregistration of given service
   */
  public boolean unregisterService(String serviceName)
  {
    synchronized (ServiceManager.class)
    {
      Log.info("ServiceManager: unregister service:" + serviceName);
      try
      {
        Service service = (Service) registeredServices.get(serviceName);
        if (service == null)
        {
          return false;
        }
        if (service.isRunning())
        {
          service.stopService();
        } // if
        registeredServices.remove(serviceName);
        return true;
      }
      catch (Exception e)
      {
        Log
            .warning("ServiceManager.registerService : Registration failed due reason:"
                + e);
      } // catch
    } // synchronized
    return false;
  } // unregisterService

  /**
   * Starts all services registered in the service manager, which are not running yet.
   */
  public void startService()
  {
    synchronized (ServiceManager.class)
    {
      Log.info("ServiceManager: Starting registered services");
      running = true;
      Enumeration serviceKeys = registeredServices.keys();
      if (serviceKeys == null)
        return;
      while (serviceKeys.hasMoreElements())
      {
        String key = (String)serviceKeys.nextElement();
        Service tmpService = (Service)registeredServices.get(key);
        try
        {
          if (!tmpService.isRunning() )
          {
            Log.info("ServiceManager : Starting registered service:"+key);
            tmpService.startService();
          } // if 
        }
        catch(Exception e)
        {
          Log.warning(e,"ServiceManager : Error during service start-up:"+tmpService.getClass().getName());
        } // catch 
      } // while
    } // synchronized
  } // startService

  /** Stops all running registered services in a synchronized block. If any service fails
   * to stop, the manager stays in running state.
   */
  public void stopService()
  {
    if( !running )
    {
      return;
    } // if
    
    synchronized (ServiceManager.class)
    {
      boolean success = true;
      Log.info("ServiceManager: Stopping registered services");
      Enumeration serviceKeys = registeredServices.keys();
      if (serviceKeys == null)
        return;
      while (serviceKeys.hasMoreElements())
      {
        String key = (String)serviceKeys.nextElement();
        Service tmpService = (Service)registeredServices.get(key);
        try
        {
          if( tmpService.isRunning() )
          {
              Log.info("ServiceManager : Stopping registered service:"+key);
              tmpService.stopService();
          } // if 
        }
        catch( Throwable t )
        {
          success = false;
          if ( t instanceof Error )
          {
            Log.fatal(this,"stopService","ServiceManager : Error during service start-up:"+tmpService.getClass().getName());
          } 
          else
          {
            Log.warning("ServiceManager : Error during service start-up:"+tmpService.getClass().getName());
          } // else - if
        } // catch 
      } // while
      running = !success;
      if( running )
      {
        Log.fatal(this,"stopService","Service shutdown did not success");
      } // if
    } // synchronized - serviceManager
  } // stopService

  /** Status if the service is running.
   * @return Running state (true or false).
   */
  public boolean isRunning()
  {
    synchronized(ServiceManager.class)
    {
      return running;
    } // synchronized
  }

} // ServiceManager

/*
 * Starts and stops the DeviceGateway as a service. startService reads the command and mirror ports
 * from the simulator configuration and calls init. stopService enqueues the VM-stop message, waits
 * 200 ms, then closes the channels. The running flag makes repeated start or stop calls return
 * without doing anything.
 */
package com.nokia.phone.sdk.concept.gateway;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.Service;
import n7710.com.nokia.phone.sdk.concept.util.config.ConfigurationBase;

public class GatewayService
  implements Service
{
  private boolean running = false;

  public void startService()
  {
    if (this.running) {
      return;
    }
    ConfigurationBase configurationBase = SimulatorBase.getConfigurationBase();
    DeviceGateway.getInstance().init(configurationBase.getCommandPort(), configurationBase.getMirrorPort());
    this.running = true;
  }

  public void stopService()
  {
    if (!(this.running)) {
      return;
    }

    try
    {
      DeviceGateway.getInstance().sendVMStop();
    } catch (Throwable t) {
      // A failed send is only logged, so the pause and close below still run.
      Log.warning("GatewayService: Failed to send VMStop. Reason:" + t);
    }
    try
    {
      Thread.sleep(200L);
    }
    catch (Exception e)
    {
    }

    DeviceGateway.getInstance().close();
    this.running = false;
  }

  public boolean isRunning()
  {
    return this.running;
  }
}

/*
 * Background thread that sleeps 15 seconds and then releases the simulator's shared stop gate
 * once, as a timed fallback for a waiting shutdown.
 */
package com.nokia.phone.sdk.concept;

class DelayedExitThread extends Thread
{
    private final SimulatorBase simulator;

    DelayedExitThread(SimulatorBase simulator)
    {
        this.simulator = simulator;
    }

    public void run()
    {
        try
        {
            Thread.sleep(15000L);
            SimulatorBase.getStopGate().release();
        }
        catch(InterruptedException interruptedexception)
        {

        }
    }
}

/*
 * Watches a started player and stops it once its media time reaches the stop time, then reports a
 * stoppedAtTime event.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.player;

import n7710.javax.microedition.media.Player;

class StopTimeThread extends Thread {
    BasicPlayer player = null;

    public StopTimeThread(BasicPlayer player) {
        this.player = player;
    }

    public void run() {            
        // Polls every 250 ms. A player with zero duration ends the wait at once. An exception
        // while waiting is reported as an error event, and the loop continues.
        while((player.state == Player.STARTED) && (player.getStopTime() > player.getMediaTime())) {
            try {
                if(player.getDuration() != 0L)
                    sleep(250);// poll interval in milliseconds
                else break;
            } catch (Exception e) {
                player.sendEvent(player.getPlayerId(), "error", e.getMessage());
            } 
        }           

        try {
            if(player.state == Player.STARTED) {
                player.doStop();                              
                player.state = Player.PREFETCHED;
            }
            // Resets the stop time to no limit. The event is sent for any state other than CLOSED,
            // including when the player had already left STARTED.
            player.stopTime = Long.MAX_VALUE;
            if(player.state != Player.CLOSED)
            player.sendEvent(player.getPlayerId(), "stoppedAtTime", new Long(player.getMediaTime()));
        } catch (Exception e) {
            player.sendEvent(player.getPlayerId(), "error", e.getMessage());
            e.printStackTrace();
        }            
    }
}

/*
 * Keeps one shared table that maps integer player ids to SimulatorPlayer objects. In mode 0,
 * getInstance creates the table lazily under the class lock. Players are registered under their
 * own id and looked up by id, and their listeners are copied out into an array.
 */
package n7710.com.nokia.mmedia;

import java.util.Hashtable;

import n7710.javax.microedition.media.PlayerListener;

public class PlayerTable
{

    private Hashtable players;
    private static PlayerTable instance;

public static synchronized PlayerTable getInstance()
    {
    int mde = MMAConfigAccess.mode;
    PlayerTable inst = instance;

        if(mde==0) {
            if ( inst== null) instance = new PlayerTable();
            inst = instance;
        }

        return inst;
    }

public SimulatorPlayer getPlayer(int playerId)
    {
        // Hashtable keys must be objects, so the id is boxed. Equal Integer values match the key
        // that registerPlayer stored.
        Integer key = new Integer(playerId);
        return (SimulatorPlayer)players.get(key);
    }

public PlayerListener[] getPlayerListeners(int playerId)
    {
    int mde = MMAConfigAccess.mode;
        SimulatorPlayer p = getPlayer(playerId);
        
        // In mode 0 an unknown id yields null instead of an array.
        if(mde==0) if ( p == null )return null;
        
        // The array is sized to the listener count at this moment. It is a snapshot, so later
        // changes to the player's listener vector don't show up in it.
        PlayerListener pl[] = new PlayerListener[p.playerListeners.size()];
        
        for (int i = 0; i < pl.length; i++) {
            if(mde!=0) return pl;
            
            pl[i] = (PlayerListener) p.playerListeners.elementAt(i);
            
            if(mde!=0) break;
            
        }

        return pl;
    }

public void registerPlayer(SimulatorPlayer p)
    {

    int mde = MMAConfigAccess.mode;
        if(mde==0) {
            if ( p == null ) return;
            Integer key = new Integer(p.getPlayerId());
            // Registering a second player with the same id replaces the first.
            players.put(key, p);
        }
    }

public PlayerTable()
    {
        players = new Hashtable(5);
    }
}

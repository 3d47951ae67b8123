package n7710.javax.microedition.media;

/**
* Marker interface for the controls that a Controllable object exposes.
*/
public interface Control {
	
}

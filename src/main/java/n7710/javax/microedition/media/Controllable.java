package n7710.javax.microedition.media;

/** 
* Implemented by media components that expose controls.
*/
public interface Controllable {

	/**
	* Returns the controls of this object.
	* 
	* @return an array of Controls 
	*/	
	public Control[] getControls();
	
	/**
	* Returns the control of the given type.
	* 
	* @param type the type of the required Control
	* @return a Control object
	* 
	* @see Controllable#getControls()
	*/
	public Control getControl(String type);
}

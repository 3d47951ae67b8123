package n7710.com.nokia.phone.sdk.prototype.ui.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.model.ItemModel;

/**
 * Item backed by a model.
 * This item always has a model.
 */
public class ModelItem extends PrototypeState
{
    protected ItemModel model;


    public ModelItem()
    {
        this.model = new ItemModel();
    }

    public ModelItem(ItemModel model)
    {
        this.model = model;
    }
    
    /**
     * T if this item's model is empty.
     */
    public boolean isEmpty()
    {
        return model.isEmpty();
    }

    /**
     * Passes the index on to this item's model.
     * @param i index of the selected element.
     */
    public void setIndex(int i){
    	model.select(i);
    }
    
    public void setOption(int i){
    	super.setMode(i);
    }
    
    public void createModel(int max){
    	this.model = new ItemModel(max);
    }
    
    public ItemModel getModel(){
    	return model;
    }

    protected void Draw(GDIGraphics g, Rect r)
    {
        Rect currBounds = getBounds();

        model.draw(g, currBounds);

        if (!isSelected())
            return;

        // outline the model's selection
        Rect newBounds_2 = model.getSelectionBounds(currBounds);

        g.setColor(0xffffffff);
        g.drawRect(newBounds_2.topLeft.x, newBounds_2.topLeft.y,
                   newBounds_2.bottomRight.x - newBounds_2.topLeft.x,
                   newBounds_2.bottomRight.y - newBounds_2.topLeft.y);
    }

}

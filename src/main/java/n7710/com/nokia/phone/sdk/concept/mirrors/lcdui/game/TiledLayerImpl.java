/*
 * Keeps a grid of tile numbers and draws it from a source image cut into equal cells. setImage
 * slices the image and records each tile's pixel offset in cellX and cellY, and the grid is filled
 * through setCell, fillCells, initialize or fullReset. paint then walks the grid row by row from
 * the origin set by setPosition. A cell value of 0 draws nothing, a positive value n draws source
 * tile n, and a negative value is first looked up in animatedCells. cellCount tracks how many
 * tiles the current image holds, and setImage uses it to decide whether the grid must be wiped.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.game;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public final class TiledLayerImpl
{
    private Image image;
    /**
     * Row-major grid of tile numbers: the cell at column x, row y sits at index x + columns * y; 0
     * means empty, positive values are tile numbers and negative values index animatedCells.
     */
    private int   cells[];

    private int   rows;
    private int   columns;
    private int   originX;
    private int   originY;
    private int   cellWidth;
    private int   cellHeight;
    /**
     * Source x offsets in pixels, one per tile; tile n uses index n - 1, and cellY is indexed the
     * same way.
     */
    private int   cellX[];
    private int   cellY[];
    /**
     * Number of tiles the current source image holds, as computed by the last setImage or passed
     * to fullReset.
     */
    private int   cellCount;
    /**
     * Maps a negated cell value to a real tile number, so a cell value of -k draws tile
     * animatedCells[k]; it is only set by fullReset and is dropped by clear.
     */
    private int   animatedCells[];
    private int   animationCount;

    public TiledLayerImpl()
    {
    }

    /** Creates a new instance of TiledLayerImpl */
    public TiledLayerImpl(int numX, int numY, Image image, int cellWidth, int cellHeight)
    {
        initialize(numX, numY, image, cellWidth, cellHeight);
    }

    /**
     * Replaces the whole state at once; the arrays are stored as the given references, so later
     * writes by the caller show up here and the reverse. Nothing is recomputed from the image, so
     * cellX, cellY and cellCount must already match it.
     */
    public void fullReset(Image image, int originX, int originY,
                          int rows, int columns, int cells[],
                          int cellX[], int cellY[], int cellCount,
                          int animatedCells[], int animationCount,
                          int cellWidth, int cellHeight)
    {
        this.image          = image;
        this.originX        = originX;
        this.originY        = originY;
        this.rows           = rows;
        this.columns        = columns;
        this.cells          = cells;
        this.cellX          = cellX;
        this.cellY          = cellY;
        this.cellCount      = cellCount;
        this.animatedCells  = animatedCells;
        this.animationCount = animationCount;
        this.cellWidth      = cellWidth;
        this.cellHeight     = cellHeight;
    }

    /**
     * Sets the grid size to numX columns by numY rows with every cell 0, then slices the image;
     * numX * numY must not overflow or be negative.
     */
    public void initialize(int numX, int numY, Image image, int cellWidth, int cellHeight)
    {
        rows            = numY;
        columns         = numX;
        cells           = new int[numX * numY];
        
        setImage(image, cellWidth, cellHeight);
    }

    /**
     * Slices the image into whole cells; integer division drops any partial strip, so a 70x32
     * image with 16x16 cells gives 4 x 2 = 8 tiles. Tile 6 (index 5) lies in row 1, column 1, at
     * source (16, 16). A cellWidth or cellHeight of 0 throws ArithmeticException.
     */
    public void setImage(Image image, int cellWidth, int cellHeight)
    {
        this.image      = image;
        this.cellWidth  = cellWidth;
        this.cellHeight = cellHeight;

        final int imageWidth  = image.getWidth(null);
        final int imageHeight = image.getHeight(null);
        final int newCellX = imageWidth  / cellWidth;
        final int newCellY = imageHeight / cellHeight;
        final int count    = newCellX * newCellY;

        cellX = new int[count];
        cellY = new int[count];
        
        int imageX = 0;
        int imageY = 0;
        int index  = 0;

        // Tiles are numbered row by row, left to right.
        for (int cy=0; cy < newCellY; cy++)
        {
            for (int cx=0; cx < newCellX; cx++)
            {
                cellY[index]   = imageY;
                cellX[index++] = imageX;
            
                imageX += cellWidth;
            }

            imageX  = 0;
            imageY += cellHeight;
        }

        // Oh dear. This can be very bad. If we are reducing the number of cells. Then we may have some *excess* cells that reference*images*
        // that have now vanished. No only will they be wrong. They will be illegal. So we clear-em
        if (cellCount > count)
        {
            clear();
        }
        
        // Set only after the comparison above, which must see the old count; the clear wipes every
        // cell, not just those that name tiles that no longer exist.
        cellCount = count;
    }
    
    /**
     * Writes staticTileIndex into a gridX by gridY block whose top-left cell is (xPos, yPos);
     * after each row, adjust skips the rest of that row. With 10 columns and a block at (2, 1) 3
     * wide, index runs 12, 13, 14, then 15 + 7 = 22, which is (2, 2). Only the array's own bounds
     * limit the block.
     */
    public void fillCells(int xPos, int yPos, int gridX, int gridY, int staticTileIndex)
    {
        final int cells[] = this.cells;
        final int columns  = this.columns;   
        int index  = xPos + (columns * yPos);
        int adjust = (columns-gridX);

        for (int y =0 ; y < gridY; y++)
        {
            for (int x=0; x < gridX; x++)
            {
                cells[index++] = staticTileIndex;
            }
            index +=adjust;
        }

    }

    /**
     * Reads the row-major slot; there is no check that xPos is below columns, so an overlong x
     * reads into the next row.
     */
    public int getCell(int xPos, int yPos)
    {
        return cells [xPos + (columns * yPos)];
    }

    public void setCell(int xPos, int yPos, int imageIndex)
    {
        final int index      = xPos + (columns * yPos);

        cells [index] = imageIndex;
    }


    /**
     * Height in pixels of the whole grid, not of one cell.
     */
    public int getHeight()
    {
        return rows * cellHeight;
    }

    public final int getWidth()
    {
        return columns * cellWidth;
    }

    public final int getCellHeight()
    {
        return cellHeight;
    }

    public final int getColumns()
    {
        return columns;
    }

    public final int getRows()
    {
        return rows;
    }

    /**
     * Sets the pixel point where paint draws cell (0, 0).
     */
    public final void setPosition(int xpos, int ypos)
    {
        originX = xpos;
        originY = ypos;


    }

    /**
     * Zeroes every cell so nothing is drawn, and drops the animation table; a negative cell
     * written after this fails in paint until fullReset supplies a table again.
     */
    public void clear()
    {
        final int cells[] = this.cells;
        final int length = cells.length;

        for (int i=0; i < length; i++)
        {
            cells[i] = 0;
        }

        animatedCells = null;
    }

    public int getCellCount()
    {
        return cellCount;
    }

    /**
     * Draws cells from column 0 and row 0 up to the right and bottom edges of the clip, measured
     * from the origin. With no clip, the whole layer size is used.
     */
    public void paint(Graphics graphics)
    {
        Rectangle clip = graphics.getClipBounds();

        if (clip == null)
            clip = new Rectangle(0,0, columns * cellWidth, rows * cellHeight);

        final int startX = 0;
        // For example, a clip with x 0 and width 100, origin 0 and cellWidth 16 gives 100 / 16 + 1
        // = 7 columns, capped at columns.
        int endX   = ((int)(clip.x + clip.width - originX)   / cellWidth) + 1;
        endX       = (endX > columns) ? columns : endX;
        
        final int startY = 0;
        int endY   = ((int)(clip.y + clip.height - originY)  / cellHeight) + 1;
        endY       = (endY > rows)    ? rows    : endY;

        // Nothing to draw when the clip ends at or left of, or above, the origin.
        if ((endX <= startX) || (endY <= startY))
            return;

        final int cells[]    = this.cells;
        final int cellSource[]  = this.cellX;
        final int cellSourceY[] = this.cellY;

        int index     = startX + (startY*columns);
        // Cells to skip at the end of each row so that index lands on the next row's first cell.
        final int adjust = columns - (endX - startX);

        final int width  = this.cellWidth;
        final int height = this.cellHeight;

        final int xStart = this.originX;
        int xPos   = xStart;
        int yPos   = this.originY;

        for (int y=startY; y < endY; y++)
        {
            for (int x=startX; x < endX; x++)
            {
                int cell = cells[index++];

                // An empty cell draws nothing, but xPos still advances below so the following
                // cells stay in place.
                if ((cell != 0))
                {
                    // Animated, lookup the true cell.
                    if (cell < 0)
                        cell = animatedCells [-cell];

                    // Tile n is stored at index n - 1 of the source arrays.
                    cell--;

                    // Copies a cellWidth by cellHeight block from the tile's source offset to the
                    // current grid position.
                    graphics.drawImage(this.image, xPos, yPos, xPos+width, yPos+height, cellSource[cell], cellSourceY[cell], cellSource[cell]+width, cellSourceY[cell]+height, null);
                }

                xPos += width;
            }

            index +=adjust;
            xPos    = xStart;
            yPos   += height;
        }



    }

}

/*
 * Draws the farm's ground as a single textured primitive, scaled to the board's allowed width in
 * grid units. farmPlotPrimitive builds it on first use and rebuilds it whenever that width
 * changes. refresh just calls farmPlotPrimitive, and resize positions and scales the current
 * primitive.
 */
package com.belratix.app.view;

import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Land;
import com.belratix.dolphin.drive.DriveStar;
import com.belratix.dolphin.drive.ModelPrimitive;
import com.belratix.dolphin.drive.geometry.Vertex;

public class LandDriveStar extends DriveStar {
    private ModelPrimitive farmPlotPrimitive = null;
    /**
     * The width, in units of 120 from allowedWidth, that the current primitive was built for.
     */
    private int currentWidth;

    public LandDriveStar(Land model) {
        super(model);
        this.farmPlotPrimitive();
    }

    public Land land() {
        return (getModel() instanceof Land)? (Land)getModel() : null;
    }

    /**
     * Clears the field after freeing the primitive, so a later farmPlotPrimitive call builds a new
     * one.
     */
    public void dealloc() {
        if(farmPlotPrimitive != null)
        {
            farmPlotPrimitive.dealloc();
            farmPlotPrimitive = null;
        }
    }

    public ModelPrimitive farmPlotPrimitive() {
        int allowed = BoardManager.instance().allowedWidth()/120;
        if(farmPlotPrimitive == null || currentWidth != allowed)
        {
            // Deallocates the old primitive before replacing it.
            if (farmPlotPrimitive != null) farmPlotPrimitive.dealloc();
            farmPlotPrimitive = new ModelPrimitive("ground.obj");
            farmPlotPrimitive.owner = this;
            currentWidth = BoardManager.instance().allowedWidth()/120;
            this.resize();
        }
        return farmPlotPrimitive;
    }

    public void refresh() {
        this.farmPlotPrimitive();
    }

    public void resize() {
        float size = currentWidth;
        // For a width of 5, the center lands at (2.0, -0.01, 2.0). The small negative y places the
        // plot just below height 0.
        Vertex position = Vertex.make((size/2) - 0.5f, -0.010f, (size/2) - 0.5f);
        farmPlotPrimitive.setPosition(position);
        farmPlotPrimitive.setScale(size);
        farmPlotPrimitive.setTextureFile("groundloop.s8i");
    }
}

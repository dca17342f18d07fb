/*
 * Packs the vertices of many models into one shared array and draws them all with a single
 * glDrawArrays call. Each model key maps to a MetaModelInfo range (startIndex, numPoints):
 * requestVertexKeyWithNumberOfVertices reserves a range at the end, setVertexArrayForKey fills it,
 * deleteVertexKey nulls it out, and compact and resize repack the live ranges. Any change sets
 * cacheIsDirty, so the next draw rebuilds the direct float buffers from the non-null slots.
 */
package com.belratix.dolphin.drive;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class TextureModelGroup {
    /**
     * resize walks this map in HashMap order, so repacking can change the order of model ranges
     * within the array.
     */
    protected Map<Integer,MetaModelInfo> vertexKeyToMetaInfo = new HashMap<Integer, MetaModelInfo>();
    /**
     * Keys start at 100 and only increase, so a deleted key is never handed out again.
     */
    protected int                  nextVertexKey = 100;
    /**
     * End of the used region; new ranges are only appended here, so deleted ranges leave null
     * holes until the array is repacked.
     */
    protected int                  nextStartIndex = 0;
    protected int                  maxIndex = 1000;
    /**
     * Number of live points; draw sizes its buffers and the draw call by this value.
     */
    protected int                  pointCount = 0;

    protected boolean              cacheIsDirty = true;

    /**
     * Grows by doubling in requestVertexKeyWithNumberOfVertices.
     */
    protected InterleavedVertex[] interleavedVertexArray = new InterleavedVertex[maxIndex];

    ByteBuffer vertexBuffer;
    ByteBuffer textureBuffer;
    ByteBuffer colorBuffer;

    FloatBuffer vertBuff;
    FloatBuffer texBuff;
    FloatBuffer colorBuff;

    public String toString()
    {
        return "TextureModelGroup[vertextToMetaInfo=" + vertexKeyToMetaInfo.size() + ",pointCount=" + pointCount + ",nextVertexKey=" + nextVertexKey + ",nextStartIndex=" + nextStartIndex + ",maxIndex=" + maxIndex + "]";
    }

    /**
     * Releases and forgets every model, then keeps the same capacity with no points, which puts
     * nextStartIndex back at 0.
     */
    public void metaInfoRemoveAllObjects()
    {
        for (MetaModelInfo m : vertexKeyToMetaInfo.values()) m.release();
        vertexKeyToMetaInfo.clear();
        resize(maxIndex);
        cacheIsDirty = true;
    }

    /**
     * Copies each model's points to consecutive slots from 0 in a new array and rewrites its
     * startIndex. Example: models of 3 and 5 points at 10 and 40 end up at 0 and 3 (in map order),
     * with nextStartIndex set to 8.
     */
    protected void resize(int newMaxIndex)
    {
        int newPointCount = 0;
        InterleavedVertex[] newPoints = new InterleavedVertex[newMaxIndex];



        // fill in the new array with new points
        for (Map.Entry<Integer,MetaModelInfo> me : vertexKeyToMetaInfo.entrySet())
        {
            MetaModelInfo mi = me.getValue();
            int oldStartIndex = mi.startIndex;
            mi.startIndex = newPointCount;

            for (int i = oldStartIndex; i < mi.numPoints + oldStartIndex; i++)
            {
                newPoints[newPointCount] = interleavedVertexArray[i];
                newPointCount++;
            }
        }

        interleavedVertexArray = newPoints;
        maxIndex = newMaxIndex;
        pointCount = newPointCount;
        nextStartIndex = pointCount;

        cacheIsDirty = true;
    }

    // removals are lazy; this packs the live points and recomputes their indices
    public void compact()
    {
        int newPointCount = 0;

        // find out the new size
        for (Map.Entry<Integer,MetaModelInfo> me : vertexKeyToMetaInfo.entrySet())
        {
            MetaModelInfo mi = me.getValue();
            newPointCount += mi.numPoints;
        }

        // Repacks only when holes exist, that is, when the live total differs from the end of the
        // used region; capacity then shrinks to the live total, but never below 1000.
        if (newPointCount != nextStartIndex)
        {
            int newMaxIndex = newPointCount < 1000 ? 1000 : newPointCount;
            resize(newMaxIndex);
        }
    }

    public int requestVertexKeyWithNumberOfVertices(int modelNumberOfPoints)
    {
        MetaModelInfo modelInfo;
        int vertexKey;
        

        // Uses >=, so a request that would exactly fill the array also grows it. Example: with
        // maxIndex 1000 and nextStartIndex 900, a request for 150 grows the array to max(1050,
        // 2000) = 2000.
        if (nextStartIndex + modelNumberOfPoints >= maxIndex)
        {
            resize (Math.max(nextStartIndex + modelNumberOfPoints, maxIndex * 2));
        }

        vertexKey = nextVertexKey;
        nextVertexKey++;

        modelInfo = new MetaModelInfo();
        modelInfo.startIndex = nextStartIndex;
        modelInfo.numPoints = modelNumberOfPoints;
        vertexKeyToMetaInfo.put(vertexKey, modelInfo);

        nextStartIndex += modelNumberOfPoints;
        pointCount += modelNumberOfPoints;

        return vertexKey;
    }

    /**
     * Returns null for an unknown key; otherwise returns the model's slots as a new list, cut
     * short if the range runs past the array, and any slot never set comes back as null.
     */
    public List<InterleavedVertex> rawDataForVertexKey(int vertexKey)
    {
        List<InterleavedVertex> modelVertArray = null;

        MetaModelInfo mi = vertexKeyToMetaInfo.get(vertexKey);

        if (mi != null)
        {
        	int i = 0;
        	
            modelVertArray = new ArrayList<InterleavedVertex>(mi.numPoints);
            for (i = 0; i < mi.numPoints && (mi.startIndex + i < interleavedVertexArray.length); i++)
            {
                modelVertArray.add(interleavedVertexArray[mi.startIndex + i]);
            }
        }

        return modelVertArray;
    }

    /**
     * Writes list items from the model's startIndex onward until the list or the array ends;
     * cacheIsDirty is set even when the key is unknown.
     */
    public void setVertexArrayForKey(int vertexKey, List<InterleavedVertex> vertexVector)
    {
        MetaModelInfo mi = vertexKeyToMetaInfo.get(vertexKey);

        if (mi != null)
        {
            int i = 0;
            for (i = 0; i < vertexVector.size() && (mi.startIndex + i < interleavedVertexArray.length); i++)
            {
                interleavedVertexArray[mi.startIndex + i] = vertexVector.get(i);
            }
        }

        cacheIsDirty = true;
    }

    /**
     * Nulls the slots instead of moving other models, so draw skips them and the array stays
     * fragmented until compact.
     */
    public void deleteVertexKey(int vertexKey)
    {
        MetaModelInfo mi = vertexKeyToMetaInfo.get(vertexKey);

        if (mi != null)
        {
            // loop from start to finish
            for (int i = mi.startIndex; i < mi.startIndex + mi.numPoints; i++)
            {
                interleavedVertexArray[i] = null;
            }

            pointCount -= mi.numPoints;

            // remove vertex key
            vertexKeyToMetaInfo.remove(vertexKey);
            cacheIsDirty = true;
        }
        else
        {
        	Log.d("Storm8","TextureModelGroup.deleteVertexKey("+vertexKey+") was passed an invalid key");
        }
    }

    /**
     * Rebuilds only when dirty, using three native-order direct buffers at 4 bytes per float: 3
     * floats per point for position, 2 for texture and 4 for color.
     */
    public void draw()
    {
        // direct bytebuffers
        if (cacheIsDirty)
        {
            vertexBuffer = ByteBuffer.allocateDirect(pointCount * 3 * 4);
            vertexBuffer.order(ByteOrder.nativeOrder());

            textureBuffer = ByteBuffer.allocateDirect(pointCount * 2 * 4);
            textureBuffer.order(ByteOrder.nativeOrder());

            colorBuffer = ByteBuffer.allocateDirect(pointCount * 4 * 4);
            colorBuffer.order(ByteOrder.nativeOrder());

            vertBuff = vertexBuffer.asFloatBuffer();
            texBuff = textureBuffer.asFloatBuffer();
            colorBuff = colorBuffer.asFloatBuffer();
            
            int vp = 0;
            int tp = 0;
            int cp = 0;
            
            // Null slots are skipped so holes left by deletion never reach GL; colors are scaled
            // from 0–255 to 0–1 with alpha fixed at 1.
            for (int i = 0; i < interleavedVertexArray.length; i++)
                if (interleavedVertexArray[i] != null)
                {
                	vertBuff.put(vp++, interleavedVertexArray[i].x);
                	vertBuff.put(vp++, interleavedVertexArray[i].y);
                	vertBuff.put(vp++, interleavedVertexArray[i].z);

                	texBuff.put(tp++, interleavedVertexArray[i].u);
                	texBuff.put(tp++, interleavedVertexArray[i].v);
                	
                	colorBuff.put(cp++, interleavedVertexArray[i].r/255.0f);
                	colorBuff.put(cp++, interleavedVertexArray[i].g/255.0f);
                	colorBuff.put(cp++, interleavedVertexArray[i].b/255.0f);
                	colorBuff.put(cp++, 1.0f);
                }

            cacheIsDirty = false;
        }

        // Only the color array is disabled afterwards, so the vertex and texture-coordinate arrays
        // stay enabled for later GL calls.
        GLWrapper.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        GLWrapper.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GLWrapper.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        GLWrapper.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
        GLWrapper.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
        GLWrapper.gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuff);
        // Every three consecutive points form one triangle.
        GLWrapper.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, pointCount);
        GLWrapper.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
        

}

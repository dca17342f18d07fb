/*
 * Places one Model3D in a scene: the model's vertices are rotated, scaled, offset and colored,
 * then written into a slot of the TextureModelGroup chosen by texKey, with vertexKey identifying
 * the slot. Every GL-side change is posted through RootAppBase.runOnGLThread. setTexKey frees any
 * old slot and then asks the new group for a slot sized to the model; the returned key goes
 * through setVertexKey, which posts the first vertex update. The position, rotation, color and
 * hidden setters post an update, while the scale, texture scale and offset setters only store
 * values that the next update uses.
 */
package com.belratix.dolphin.drive;

import com.belratix.base.RootAppBase;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.drive.images.Color;

import java.util.List;

public class ModelPrimitive extends Primitive {
	/**
	 * When true, updates write all-zero vertices into the slot instead of the transformed model.
	 */
	protected boolean hidden;
	
    protected final Vertex offset = Vertex.make();
    private final Vertex position = Vertex.make();
    protected final Vertex rotation = Vertex.make();
    private final Color color = new Color(255, 255, 255, 255);
    protected String textureFileName = null;
    
    public float scaleX;
    protected float scaleY;
    protected float scaleZ;
    protected float textureScaleX;
    protected float textureScaleY;
    public String filePath;
    
    /**
     * Zero means no texture or no slot; both keys must be non-zero for removeFromModelGroup to
     * release a slot.
     */
    private int texKey;
    private int vertexKey;
    protected Model3D model3D;
    
    /**
     * Leaves scales, texture scales and model3D at their field defaults of zero and null.
     */
    public ModelPrimitive(DriveStar owner_) {
    	super(owner_);   
    }
    
    /**
     * The model comes from Model3DManager by file name, and filePath is kept so that deepCopy can
     * load the same file.
     */
    public ModelPrimitive(String objFile) {
        this.color.set(255, 255, 255, 255);
        this.offset.set(0, 0, 0);
        this.position.set(0, 0, 0);
        this.rotation.set(0, 0, 0);
        
        scaleX = 1.0f;
        scaleY = 1.0f;
        scaleZ = 1.0f;        
        textureScaleX = 1.0f;
        textureScaleY = 1.0f;
        
        filePath = objFile;
        
        this.model3D = Model3DManager.instance().loadWithFileName(objFile);    	
    }
    
    public ModelPrimitive(InterleavedVertex[] vertices, int vertexCount, String name) {
    	this.color.set(255, 255, 255, 255);
        this.position.set(0, 0, 0);
        this.rotation.set(0, 0, 0);
        
        scaleX = 1.0f;
        scaleY = 1.0f;
        scaleZ = 1.0f;        
        this.model3D = new Model3D(vertexCount);
        this.model3D.vertexCount = vertexCount;
        for (int i=0; i < vertexCount; i++) {
        	this.model3D.vertices[i] = vertices[i];
        }
        
        Model3DManager.instance().registerModel3D(this.model3D, name);
    
        this.setTextureScale(1.0f);
    }
   
    @Override
    public void dealloc() {
    	this.removeFromModelGroup();
    	this.model3D = null;
    	super.dealloc();
    }
    
    /**
     * The keys are copied into the task because the fields are zeroed on this thread right after
     * posting, before the GL thread runs it.
     */
    public void removeFromModelGroup() {
    	if ((this.texKey == 0 || this.vertexKey == 0)) { 
    		;    		
    	}
    	else {
    		RootAppBase.runOnGLThread(new Runnable() {
       			int texKey_ = texKey;
       			int vertexKey_ = vertexKey;
       			
       			public void run() {       				
       				TextureModelGroup modelGroup = DriveEngine.currentScene.modelGroupForTexKey(this.texKey_);
       				modelGroup.deleteVertexKey(this.vertexKey_);	    			
       			}
       		});    	}
    	texKey = 0;
    	vertexKey = 0;
    }
    
    /**
     * Snapshots the keys, flags, position, offset and rotation now, so the GL-thread update uses
     * the values at call time. Scale, texture scale and color are read when the task runs.
     */
    public void updateUnderlyingPosition() { 
		RootAppBase.runOnGLThread(new Runnable() {
   			int texKey_ = texKey;
   			int vertexKey_ = vertexKey;
   			Model3D model3D_ = model3D;
   			boolean hidden_ = hidden;
   			Vertex offset_ = Vertex.make(offset);
   			Vertex position_ = Vertex.make(position);
   			Vertex rotation_ = Vertex.make(rotation);
   			
   			public void run() {       				
   				TextureModelGroup modelGroup = DriveEngine.currentScene.modelGroupForTexKey(this.texKey_);
   				List<InterleavedVertex> vptr = modelGroup.rawDataForVertexKey(this.vertexKey_);
   				// The slot is written only when its size matches the model's vertexCount;
   				// otherwise the task changes nothing.
   				if (vptr != null && this.model3D_ != null) {
   					if (vptr.size() == this.model3D_.vertexCount) {
   						if (this.hidden_) {
				        	   for (int i = 0; i < this.model3D_.vertexCount; i++) {
				        		   InterleavedVertex vertex = vptr.get(i);
				        		   if (vertex == null) {
				        			   // Null list entries are replaced with new vertices so that
				        			   // every slot can be written.
				        			   vertex = new InterleavedVertex();
				        			   vptr.set(i, vertex);
				        		   }
				        		   vertex.x = 0.0f;
				        		   vertex.y = 0.0f;
				        		   vertex.z = 0.0f;
				        		   vertex.u = 0.0f;
				        		   vertex.v = 0.0f;
				        		   vertex.r = 0;
				        		   vertex.g = 0;	
				        		   vertex.b = 0;
				        		   vertex.a = 0;
				        	   }
   						}
   						else {   	
	   						// Example: a rotated point (1,0,2) with scale 2, position (3,0,0) and
	   						// zero offset gives x = 1*2+0.5+3 = 5.5, y = 0 and z = 2*2+0.5+0 =
	   						// 4.5; the 0.5 is added to x and z only.
	   						float x = this.position_.x + this.offset_.x;
	   						float y = this.position_.y + this.offset_.y;
	   						float z = this.position_.z + this.offset_.z;
	   						for (int i = 0; i < this.model3D_.vertexCount; i++) {
	   						   	InterleavedVertex v = this.model3D_.vertices[i];
	   						   	Vertex rot = Vertex.make(v.x, v.y, v.z);
	   						   	rot.rotateQ(this.rotation_.x, this.rotation_.y, this.rotation_.z);
	   						   	InterleavedVertex vertex = vptr.get(i);
	   						   	if (vertex == null) {
	   						   		vertex = new InterleavedVertex();
	   						   		vptr.set(i, vertex);
	   						   	}
	   						   	
	   						   	vertex.x = (rot.x * scaleX + 0.5f) + x;
	   						   	vertex.y = rot.y * scaleY + y;
	   						   	vertex.z = (rot.z * scaleZ + 0.5f) + z;
		        			   	vertex.u = v.u * textureScaleX;
	   						   	vertex.v = v.v * textureScaleY;
	   						   	// The model's own vertex colors are not used; every vertex takes
	   						   	// this primitive's color.
	   						   	vertex.r = color.r;
	   						   	vertex.g = color.g;	
	   						   	vertex.b = color.b;
	   						   	vertex.a = color.a;
	   						}
   						}
   						
   			    		// Writes the list back under its key and marks the scene dirty.
   			    		modelGroup.setVertexArrayForKey(this.vertexKey_, vptr);
   			    		DriveEngine.currentScene.dirtyScene();   				   						
	   				}
	   			}
   			}
   		});	   	
    }    
    
    /**
     * Posts an update only when the value actually changes.
     */
    public void setHidden(boolean newHidden) {
        if (this.hidden != newHidden) {
            this.hidden = newHidden;
            this.updateUnderlyingPosition();
        }
    }
    
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * getColor returns the internal object, so editing that object directly posts no update.
     */
    public void setColor(Color newColor) {
        this.color.set(newColor);
        this.updateUnderlyingPosition();
    }
    
    public Color getColor() {
        return this.color;
    }
    
    @Override
    public void setPosition(Vertex newPosition) {
        this.position.set(newPosition);
        this.updateUnderlyingPosition();
    }

    public void setRotation(Vertex newRotation) {
        this.rotation.set(newRotation);
        this.updateUnderlyingPosition();
    }
    
    protected void setVertexKey(int newVertexKey) {
        this.vertexKey = newVertexKey;
        this.updateUnderlyingPosition();
    }
    
    /**
     * Does nothing for the same key. The old slot is freed first, using the old keys. For a
     * non-zero key with a model, the vertex count is captured now in the task's initializer and
     * the slot request runs on the GL thread, where the returned key reaches setVertexKey, which
     * posts an update.
     */
    public void setTexKey(int newTexKey) {
    	if (this.texKey != newTexKey) {
    		this.removeFromModelGroup();
    		this.texKey = newTexKey;  
    	    TextureManager.instance.forceLoad(texKey);
    	    if (newTexKey != 0) {
    	    	if (this.model3D != null) {
		    		RootAppBase.runOnGLThread(new Runnable() {
		    			int newTexKey_;
		    			int vertexCount;
		    			
		    			{
		    				newTexKey_ = newTexKey;
		    				vertexCount = model3D.vertexCount;
		    			}
		    			
		    		    public void run() {
				    		TextureModelGroup modelGroup = DriveEngine.currentScene.modelGroupForTexKey(newTexKey_);
				    		setVertexKey(modelGroup.requestVertexKeyWithNumberOfVertices(vertexCount));
		    		    }
		    		});
    	    	}
	    	}
    	}    	   
    }
    
    public int getTexKey() {
        return this.texKey;
    }
    
    /**
     * "empty" selects key 0 and hides the primitive; any other name looks up a key and unhides it.
     * hidden is assigned after setTexKey without calling setHidden, so that change posts no
     * update. A null name is only stored.
     */
    public void setTextureFile(String textureFileName) {
        this.textureFileName = textureFileName;
        if (textureFileName != null) {
            if (textureFileName.equals("empty")) {
                this.setTexKey(0);
                this.hidden = true;
            } else {
                int texKey = TextureManager.instance.texKeyForTexFile(textureFileName);
                this.setTexKey(texKey);
                this.hidden = false;
            }
        }
    }
 
    /**
     * Only stores the values; they apply at the next update.
     */
    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
        scaleZ = scale;
    }
    
    public void setScaleX(float scale) {
        scaleX = scale;
    }
    
    public void setScaleY(float scale) {
        scaleY = scale;
    }
    
    public void setScaleZ(float scale) {
        scaleZ = scale;
    }
    
    public void setTextureScale(float scale) {
        textureScaleX = scale;
        textureScaleY = scale;
    }
    
    public void setTextureScaleX(float scale) {
        textureScaleX = scale;
    }
	
    public void setTextureScaleY(float scale) {
        textureScaleY = scale;
    }
    
	public void setOffset(Vertex offset) {
		this.offset.set(offset);
	}
	
	public Model3D model3D() {
		return this.model3D;
	}
	
	@Override
	public Vertex getPosition() {
		return Vertex.make(position);
	}
	
	public Vertex getOffset() {
		return Vertex.make(offset);
	}

	/**
	 * Loads a new primitive from filePath and copies position, texture key, offset, hidden, color
	 * and a single scale taken from scaleX for all three axes. The final update carries the offset
	 * and scale, whose setters post nothing.
	 */
	@Override
	public Primitive deepCopy() {
		ModelPrimitive copy = new ModelPrimitive(this.filePath);
		copy.owner = this.owner;
		copy.setPosition(getPosition());
		copy.setTexKey(getTexKey());
		copy.setOffset(getOffset());
		copy.setHidden(isHidden());
		copy.setScale(scaleX);
		copy.setColor(getColor());
		copy.updateUnderlyingPosition();
		return copy;
	}
}

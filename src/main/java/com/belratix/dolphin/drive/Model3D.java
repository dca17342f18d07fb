/*
 * Stores a model as a flat array of InterleavedVertex references in which every three consecutive
 * entries form one triangle, and mirrors their positions, texture coordinates and colors into
 * direct float buffers. Vertices come from OBJ-style text (parseWithFileContent, reached through
 * loadWithFileName), from addTriangle and addQuad, or from another model. Capacity grows by
 * doubling, and each growth reallocates the buffers. Rotations and scaling edit the vertex objects
 * in place and set verticesChanged; populateBuffers copies data into the buffers only while that
 * flag is set, so it must run after edits and before the buffers are read.
 */
package com.belratix.dolphin.drive;

import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.drive.geometry.Line;
import com.belratix.dolphin.drive.geometry.Triangle;
import com.belratix.dolphin.drive.geometry.Vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a triangle list of interleaved vertices, three per triangle, plus direct float buffers
 * sized from the capacity for position, texture and color data.
 */
public class Model3D {
	/**
	 * Applied to every parsed "v" coordinate: a file value of 250 becomes 2.5.
	 */
	public static final float DEFAULT_MODEL_SCALE = 0.01f;
	
	public ByteBuffer indexBuffer;
	public FloatBuffer vertexBuffer;
	public FloatBuffer texCoordBuffer;
	public FloatBuffer colorBuffer;
	/**
	 * Slots 0..vertexCount-1 are in use; capacity is the array length and the number of vertices
	 * the float buffers can hold.
	 */
	public InterleavedVertex[] vertices;
	public int capacity;
	public int vertexCount;
	
	
	static int counter = 0;

	/**
	 * Direct byte buffers behind the three float views; allocBuffers replaces all three together.
	 */
	ByteBuffer vertBuffer;
	ByteBuffer texBuff;
	ByteBuffer colorBuff;
	/**
	 * Set by every edit path and by allocBuffers; populateBuffers clears it.
	 */
	private boolean verticesChanged;
	
	public Model3D() {
		this(100);
	}
	
	public Model3D(int initCapacity) {
		this.capacity = initCapacity;
		this.vertices = new InterleavedVertex[this.capacity];
		this.vertexCount = 0;
		allocBuffers();
	}
	
	/**
	 * Shares the source's vertex objects rather than copying them, so rotating or scaling this
	 * model also moves the source's vertices. Capacity equals the source's vertexCount exactly, so
	 * the next add grows the arrays.
	 */
	public Model3D(Model3D src) {
		this(src.vertexCount);
		vertexCount = src.vertexCount;
		for (int i = 0; i < vertexCount; i++) {
			vertices[i] = src.vertices[i];
		}
	}
	
	/**
	 * Each vertex is copied into a Vertex, rotated there and written back; the float buffers keep
	 * the old values until populateBuffers runs.
	 */
	public void rotateX(float angle) {
		for (int i = 0; i < vertexCount; i++) {
			Vertex v = Vertex.make(vertices[i].x, vertices[i].y, vertices[i].z);
			v.rotateX(angle);
			vertices[i].x = v.x;
			vertices[i].y = v.y;
			vertices[i].z = v.z;
		}
	    this.verticesChanged = true;
	}
	
	public void rotateY(float angle) {
		for (int i=0; i < vertexCount; i++) {
			Vertex v = Vertex.make(vertices[i].x, vertices[i].y, vertices[i].z);
			v.rotateY(angle);
			vertices[i].x = v.x;
			vertices[i].y = v.y;
			vertices[i].z = v.z;
		}
	    this.verticesChanged = true;
	}
	
		public void rotateZ(float angle) {
		for (int i=0; i < vertexCount; i++) {
			Vertex v = Vertex.make(vertices[i].x, vertices[i].y, vertices[i].z);
			v.rotateZ(angle);
			vertices[i].x = v.x;
			vertices[i].y = v.y;
			vertices[i].z = v.z;
		}
	    this.verticesChanged = true;
	}
	
		/**
		 * Moves each vertex along its line from the given point: p becomes vertex + (p - vertex) *
		 * scale. With vertex (1,0,0), p (3,0,0) and scale 0.5, p becomes (2,0,0). Like the
		 * rotations, this marks the buffers as changed.
		 */
		public void scaleFromVertex(Vertex vertex, float scale) {
			for (int i = 0; i < vertexCount; i++) {
		        Vertex v = Vertex.make(vertices[i].x, vertices[i].y, vertices[i].z);             
				v = v.subtract(vertex);
		        v = vertex.add(v.multiply(scale));
		        vertices[i].x = v.x;
		        vertices[i].y = v.y;
		        vertices[i].z = v.z;
			}
			this.verticesChanged = true;
		}
	
	/**
	 * Keeps capacity and the old array entries; later adds overwrite them starting from slot 0.
	 */
	public void resetVertexCount() {
		this.vertexCount = 0;
	}
	
	/**
	 * Needs at least four entries and splits the quad 0,1,2,3 into triangles (0,1,2) and (0,2,3),
	 * so entries 0 and 2 are stored twice as the same objects. A null array is ignored.
	 */
	public void addQuad(InterleavedVertex[] quadVertices) {
		if (quadVertices != null) {
			int requestedSize = vertexCount + 6;
			// Growth happens before any write so all six slots exist.
			if (requestedSize > this.capacity) {
				this.growCapacityToAtLeast(requestedSize);
			}	
			vertices[vertexCount++] = quadVertices[0];
			vertices[vertexCount++] = quadVertices[1];  
			vertices[vertexCount++] = quadVertices[2];
			vertices[vertexCount++] = quadVertices[0];  
			vertices[vertexCount++] = quadVertices[2];
			vertices[vertexCount++] = quadVertices[3];
		    this.verticesChanged = true;
		}
	}
	
	/**
	 * Grows the vertex array, then reallocates the float buffers to the new capacity.
	 */
	private void growCapacityToSize(int size) {
		counter++;
		if (size > this.capacity) {
			int newCapacity = size;
			InterleavedVertex[] newVertices = new InterleavedVertex[newCapacity];
			for (int i = 0; i < vertexCount; i++) {
				newVertices[i] = vertices[i];					
			}
			this.vertices = newVertices;
			this.capacity = newCapacity;
			// The new buffers are empty; allocBuffers sets verticesChanged so that populateBuffers
			// refills them.
			allocBuffers();
		}	
	}
	
	/**
	 * Doubles rather than growing to the exact need: with capacity 100 and 98 slots used, adding a
	 * quad asks for 104, and the new capacity is max(200, 104) = 200.
	 */
	private void growCapacityToAtLeast(int newCapacity) {
		this.growCapacityToSize(Math.max((this.capacity * 2), newCapacity));
	}
	
	
	/**
	 * Copies three references from the array, so it needs at least three entries; null is ignored.
	 */
	public void addTriangle(InterleavedVertex[] triangleVertices) {
		if (triangleVertices != null) {
			int requestedSize = vertexCount + 3;
			if (requestedSize > this.capacity) {
				this.growCapacityToAtLeast(requestedSize);
			}	
	        for (int i = 0; i < 3; i++) {
	            this.vertices[vertexCount++] = triangleVertices[i];
	        }
		    this.verticesChanged = true;
		}
	}
	
	/**
	 * Walks the array three entries at a time, shifts each triangle by position, and returns true
	 * at the first triangle for which line.intersectsTriangle reports a hit, leaving
	 * intersectionPoint as that call filled it. A null line returns false.
	 */
	public boolean intersectedLine(Line line, Vertex position,  Vertex intersectionPoint) {
		boolean intersected = false;
		if (line != null) {
			for (int i=0; i < this.vertexCount; i+=3) {
				Triangle triangle = new Triangle();
		        int n1 = i + 1;
		        int n2 = i + 2;
		        triangle.vertex[0].set(this.vertices[i].x + position.x, this.vertices[i].y + position.y, this.vertices[i].z + position.z);
		        triangle.vertex[1].set(this.vertices[n1].x + position.x, this.vertices[n1].y + position.y, this.vertices[n1].z + position.z);
		        triangle.vertex[2].set(this.vertices[n2].x + position.x, this.vertices[n2].y + position.y, this.vertices[n2].z + position.z);
				if (line.intersectsTriangle(triangle, intersectionPoint)) {
					intersected = true;
					break;
				}
			}
		}
		return intersected;
	}
	
	/**
	 * split(" ") yields empty tokens for repeated spaces: "v  1 2 3" splits into five tokens, and
	 * this returns the four non-empty ones. Null or empty input gives an empty list.
	 */
	public static List<String> nonemptyStringArray(String[] array) {
		List<String> result = new ArrayList<String>();
		if ((array != null) && (array.length > 0)) {
			for (String s: array) {
				if ((s != null) && (s.length() > 0)) {
					result.add(s);
				}
			}
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * Reads OBJ-style text and replaces the current vertices while keeping capacity; it returns
	 * false only for null input.
	 */
	public boolean parseWithFileContent(String fileContent) {
		if (fileContent == null) {
			return false;
		}
		// Fixed tables of 10000 entries. Slot 0 stays unused because face indices are 1-based,
		// which is why both counters start at 1.
		Vertex[] fileVertices = new Vertex[10000];
		float[] fileTextureU = new float[10000];
		float[] fileTextureV = new float[10000];
		int fileVertexCount = 1;
		int fileTextureCount = 1;
		this.vertexCount = 0;
		String[] lines = fileContent.split("\n");
		for (String line : lines) {
			// "vt" lines need at least u and v. Lines such as "vn" match neither branch and are
			// skipped.
			if (line.startsWith("vt")) {
				String[] split = line.split(" ");
				List<String> objectParts = nonemptyStringArray(split);
				if (objectParts.size() >= 3 ) {
					float u = Float.parseFloat(objectParts.get(1));
					float v = Float.parseFloat(objectParts.get(2));
					fileTextureU[fileTextureCount] = u;
					fileTextureV[fileTextureCount] = v;
					fileTextureCount++;
				}
			} else if (line.startsWith("v ")) {
				String[] split = line.split(" ");
				List<String> objectParts = nonemptyStringArray(split);
				if (objectParts.size() >= 4) {
					float x = Float.parseFloat(objectParts.get(1));
					float y = Float.parseFloat(objectParts.get(2));
					float z = Float.parseFloat(objectParts.get(3));
					Vertex vertex = Vertex.make();
					vertex.x = DEFAULT_MODEL_SCALE * x;
					vertex.y = DEFAULT_MODEL_SCALE * y;
					vertex.z = DEFAULT_MODEL_SCALE * z;
					fileVertices[fileVertexCount] = vertex;
					fileVertexCount++;
				}
			} else if (line.startsWith("f")) {
				// With splitting on spaces and slashes, only faces of the form "f 1/2 3/4 5/6"
				// give exactly seven tokens (f,1,2,3,4,5,6); faces with normals or with more than
				// three corners are skipped.
				String[] split = line.split("[ /]");
				List<String> objectParts = nonemptyStringArray(split);
				if (objectParts.size() == 7) {
					int v1 = Integer.parseInt(objectParts.get(1));
					int vt1 = Integer.parseInt(objectParts.get(2));
					int v2 = Integer.parseInt(objectParts.get(3));
					int vt2 = Integer.parseInt(objectParts.get(4));
					int v3 = Integer.parseInt(objectParts.get(5));
					int vt3 = Integer.parseInt(objectParts.get(6));
					int requestedVertexCount = this.vertexCount + 3;
					if (requestedVertexCount > this.capacity) {
						this.growCapacityToAtLeast(requestedVertexCount);
					}
					// Each corner gets a new vertex carrying the file position, the UV from its
					// own texture index, and color channels set to zero.
					InterleavedVertex iv = new InterleavedVertex();
					Vertex vertex = fileVertices[v1];
					float uValue = fileTextureU[vt1];
					float vValue = fileTextureV[vt1];
					iv.x = vertex.x;
					iv.y = vertex.y;
					iv.z = vertex.z;
					iv.a = 0;
					iv.b = 0;
					iv.g = 0;
					iv.r = 0;
					iv.u = uValue;
					iv.v = vValue;
					this.vertices[this.vertexCount++] = iv;
					InterleavedVertex iv1 = new InterleavedVertex();
					vertex = fileVertices[v2];
					uValue = fileTextureU[vt2];
					vValue = fileTextureV[vt2];
					iv1.x = vertex.x;
					iv1.y = vertex.y;
					iv1.z = vertex.z;
					iv1.a = 0;
					iv1.b = 0;
					iv1.g = 0;
					iv1.r = 0;
					iv1.u = uValue;
					iv1.v = vValue;
					this.vertices[this.vertexCount++] = iv1;
					InterleavedVertex iv2 = new InterleavedVertex();
					vertex = fileVertices[v3];
					uValue = fileTextureU[vt3];
					vValue = fileTextureV[vt3];
					iv2.x = vertex.x;
					iv2.y = vertex.y;
					iv2.z = vertex.z;
					iv2.a = 0;
					iv2.b = 0;
					iv2.g = 0;
					iv2.r = 0;
					iv2.u = uValue;
					iv2.v = vValue;
					this.vertices[this.vertexCount++] = iv2;					
				}
			}	
		}
		return true;
	}
	
	/**
	 * A null name returns false without reading anything; otherwise the named resource is read
	 * through JFile with the game activity and handed to parseWithFileContent.
	 */
	public boolean loadWithFileName(String fileName) {
		boolean result;
		if (fileName == null) {
			result = false;
		}
		else {
			JFile theFile = new JFile();
			theFile.openFromResource(fileName, CallCenter.getGameActivity());
			String fileContent = theFile.readObj();
			result = parseWithFileContent(fileContent);
		}
		return result;		
	}
	
	/**
	 * Does nothing unless verticesChanged is set; the flag is cleared even when there are no
	 * vertices to write.
	 */
	public void populateBuffers() {
		if (this.verticesChanged) {
			this.verticesChanged = false;
			if ((this.vertexBuffer != null) && (this.vertexCount != 0)) {
				int cpos = 0;
				int tpos = 0;
				int vpos = 0;
				for (int i = 0; i < this.vertexCount; i++) { 
					// Null slots are skipped without advancing the write positions, so later
					// vertices pack down.
					if (this.vertices[i] != null) { 
						this.vertexBuffer.put(vpos++, this.vertices[i].x);
						this.vertexBuffer.put(vpos++, this.vertices[i].y);
						this.vertexBuffer.put(vpos++, this.vertices[i].z);
						this.texCoordBuffer.put(tpos++, this.vertices[i].u);
						this.texCoordBuffer.put(tpos++, this.vertices[i].v);
						// Channels in 0..255 become 0..1: 255 gives 1.0 and 0 gives 0.0.
						this.colorBuffer.put(cpos++, this.vertices[i].r / 255.0f);
						this.colorBuffer.put(cpos++, this.vertices[i].g / 255.0f);
						this.colorBuffer.put(cpos++, this.vertices[i].b / 255.0f);
						this.colorBuffer.put(cpos++, this.vertices[i].a / 255.0f);
					}
				}
				// Absolute puts leave the position alone; resetting to 0 lets readers start at the
				// first float.
				this.vertexBuffer.position(0);
				this.texCoordBuffer.position(0);
				this.colorBuffer.position(0);
			}
		}	
	}
	
	
	private void allocBuffers() {
		// Float.SIZE / 8 is 4 bytes, so capacity 100 gives 1200 bytes for xyz, 800 for uv and 1600
		// for rgba.
		vertBuffer = ByteBuffer.allocateDirect(this.capacity * 3 * (Float.SIZE / 8));
		// Native byte order matches what native code reading a direct buffer expects.
		vertBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = vertBuffer.asFloatBuffer();
        
	    texBuff = ByteBuffer.allocateDirect(this.capacity * 2 * (Float.SIZE / 8));
	    texBuff.order(ByteOrder.nativeOrder());
	    texCoordBuffer = texBuff.asFloatBuffer();
	    
	    colorBuff = ByteBuffer.allocateDirect(this.capacity * 4 * (Float.SIZE / 8));
	    colorBuff.order(ByteOrder.nativeOrder());
	    colorBuffer = colorBuff.asFloatBuffer();
	    
	    this.verticesChanged = true;
	}
	
	/**
	 * Drops the vertex array and clears and drops each buffer; the model is not usable afterwards.
	 */
	public void dealloc() {
		vertices = null;
		if (vertexBuffer != null) {
			vertexBuffer.clear();
			vertexBuffer = null;
		}
		if (texBuff != null) {
			texBuff.clear();
			texBuff = null;
		}
		if (colorBuff != null) {
			colorBuff.clear();
			colorBuff = null;
		}
		if (vertexBuffer != null) {
			vertexBuffer.clear();
			vertexBuffer = null;
		}	
		if (texCoordBuffer != null) {
			texCoordBuffer.clear();
			texCoordBuffer = null;
		}	
		if (colorBuffer != null) {
			colorBuffer.clear();
			colorBuffer = null;
		}	
		if (indexBuffer != null) {
			indexBuffer.clear();
			indexBuffer = null;
		}	
	}
}

package com.belratix.dolphin.drive;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each model by name, so an OBJ file is parsed once and its Model3D shared.
 */
public class Model3DManager {
	private static Model3DManager instance;
	private final Map<String, Model3D> models = new HashMap<String, Model3D>();

	public static synchronized Model3DManager instance() {
		if (instance == null) {
			instance = new Model3DManager();
		}
		return instance;
	}

	/**
	 * Only a successful load is cached; a failed one returns null, and the next call tries the
	 * file again.
	 */
	public synchronized Model3D loadWithFileName(String fileName) {
		Model3D model = models.get(fileName);
		if (model == null) {
			model = new Model3D();
			if (!model.loadWithFileName(fileName)) {
				return null;
			}
			models.put(fileName, model);
		}
		return model;
	}

	/**
	 * Replaces any model already kept under this name.
	 */
	public synchronized void registerModel3D(Model3D model, String name) {
		models.put(name, model);
	}
}

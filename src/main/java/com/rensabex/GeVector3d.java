/*
 * A mutable 3D vector; ImageInfo keeps the image edges U and V.
 */
package com.rensabex;

/**
 * A 3D vector.
 */
public class GeVector3d {
	public float x;
	public float y;
	public float z;

	public GeVector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}

/*
 * Holds a place id and an arbitrary object, and converts objects to and from Java serialization
 * bytes for a column; serialize and deserialize never touch the fields, so a caller passes
 * getBlobObject() in and sets the result back itself.
 */
package com.soldevex.db.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A row of the blob table: a place id and the object cached for it, stored serialized.
 */
public class Admin_reservation {
	private String placeId;
	private Object blobObject;

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public Object getBlobObject() {
		return blobObject;
	}

	public void setBlobObject(Object blobObject) {
		this.blobObject = blobObject;
	}

	public byte[] serialize(Object obj) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(out);
		os.writeObject(obj);
		// Closing flushes the stream's buffered block data into out, so toByteArray after it
		// returns the whole serialized form.
		os.close();
		return out.toByteArray();
	}

	/**
	 * A NULL column gives null.
	 */
	public Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		if (data == null) {
			return null;
		}
		ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return is.readObject();
		} finally {
			is.close();
		}
	}
}

package sk.galvatro.gpsdb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.galvatro.gps.GpsFormat;
import sk.galvatro.vlkui.Console;

/**
 * A stored waypoint: a position inherited from GpsFormat, plus a proximity, a symbol type and
 * attributes.
 * recordId is its record store id, or -1 while it has not been stored.
 */
public final class Waypoint extends GpsFormat {

	protected int recordId = -1;
	protected int proximity = 0;
	protected int type = 0;
	protected WaypointAttributes data = null;

	// initialize from database waypoint
	public Waypoint(byte[] bytes, int recordId) {
		// Fields are read in exactly the order toBytes writes them. Changing the order on one side
		// only makes every existing record unreadable.
		this.recordId = recordId;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			this.setPosition(dis.readInt(), dis.readInt(), dis.readInt());
			this.proximity = dis.readInt();
			this.type = dis.readInt();
			
			// The attributes object is built only after all of its fields are read. If any of
			// those reads fails, data stays null.
			this.data = new WaypointAttributes(dis.readInt(), dis.readLong(), 
										  dis.readUTF(), dis.readUTF(), 
										  dis.readUTF(), dis.readUTF(), 
										  dis.readUTF());
		} catch (IOException e) { Console.log("FAILED reading waypoint!"); Console.log(e.toString()); }
	}
	
	
	// initialize new waypoint with data
	public Waypoint(GpsFormat position, WaypointAttributes data, int proximity, int type) {
		super(position);
		this.proximity = proximity; 
		this.type = type;
		this.data = data;
		// -1 marks a waypoint that is not in the store yet. updateWaypoint ignores it until
		// addWaypoint assigns a real id.
		this.recordId = -1;
	}
	
	
	public final void setProximity(int proximity) { this.proximity = proximity; }
	
	public final void setType(int type) { this.type = type; }
	
	public final void setRecordId(int recordId) { this.recordId = recordId; }
	
	public final int getProximity() { return this.proximity; }
	
	public final int getType() { return this.type; }
	
	public final int getRecordId() { return this.recordId; }
	
	public final WaypointAttributes getData() { return this.data; }
	
	/**
	 * Layout: six ints (lat, lon, alt, proximity, type, flags) and one long make 32 fixed bytes. Each
	 * of the five UTF strings adds a 2-byte length, so empty strings give 42 bytes.
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(baos);	
		
		try {
			output.writeInt(this.getLatitude());
			output.writeInt(this.getLongitude());
			output.writeInt(this.getAltitude());
			
			output.writeInt(this.getProximity());
			output.writeInt(this.getType());
			
			// Requires data to be set. writeUTF fails for a string over 65535 encoded bytes; that
			// error is logged and the returned bytes stop short.
			output.writeInt(this.data.getFlags());
			output.writeLong(this.data.getDateCreated());
			output.writeUTF(this.data.getName());
			output.writeUTF(this.data.getIdent());
			output.writeUTF(this.data.getCity());
			output.writeUTF(this.data.getCountry());
			output.writeUTF(this.data.getDescription());
			
		} catch(IOException e) { Console.log("FAILED writing waypoint!"); Console.log(e.toString()); }
		return baos.toByteArray();
	}

	
}

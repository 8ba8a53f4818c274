package sk.galvatro.gpsdb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.galvatro.gps.GpsFormat;
import sk.galvatro.vlkui.Console;

/**
 * A stored waypoint: a position inherited from GpsFormat, plus a symbol, a type and attributes.
 * recordId is its record store id, or -1 while it has not been stored.
 */
public final class Waypoint extends GpsFormat {

	protected int recordId = -1;
	protected int symbol = 0;
	protected int type = 0;
	protected WaypointAttributes data = null;

	// initialize from database waypoint
	public Waypoint(byte[] bytes, int recordIndex) {
		// Fields are read in exactly the order toBytes writes them. Changing the order on one side
		// only makes every existing record unreadable.
		this.recordId = recordIndex;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			this.setPosition(dis.readInt(), dis.readInt(), dis.readInt());
			this.symbol = dis.readInt();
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
	public Waypoint(GpsFormat g, WaypointAttributes data, int symbol, int type) {
		super(g);
		this.symbol = symbol; 
		this.type = type;
		this.data = data;
		// -1 marks a waypoint that is not in the store yet. updateWaypoint ignores it until
		// addWaypoint assigns a real id.
		this.recordId = -1;
	}
	
	
	public final void setSymbol(int symbol) { this.symbol = symbol; }
	
	public final void setType(int type) { this.type = type; }
	
	public final void setRecordId(int recordIndex) { this.recordId = recordIndex; }
	
	public final int getSymbol() { return this.symbol; }
	
	public final int getType() { return this.type; }
	
	public final int getRecordId() { return this.recordId; }
	
	public final WaypointAttributes getData() { return this.data; }
	
	/**
	 * Layout: six ints (lat, lon, alt, symbol, type, flags) and one long make 32 fixed bytes. Each
	 * of the five UTF strings adds a 2-byte length, so empty strings give 42 bytes.
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(baos);	
		
		try {
			output.writeInt(this.getLatitude());
			output.writeInt(this.getLongitude());
			output.writeInt(this.getAltitude());
			
			output.writeInt(this.getSymbol());
			output.writeInt(this.getType());
			
			// Requires data to be set. writeUTF fails for a string over 65535 encoded bytes; that
			// error is logged and the returned bytes stop short.
			output.writeInt(this.data.getFlags());
			output.writeLong(this.data.getDateCreated());
			output.writeUTF(this.data.getName());
			output.writeUTF(this.data.getId());
			output.writeUTF(this.data.getRemark());
			output.writeUTF(this.data.getNote());
			output.writeUTF(this.data.getDescription());
			
		} catch(IOException e) { Console.log("FAILED writing waypoint!"); Console.log(e.toString()); }
		return baos.toByteArray();
	}

	
}

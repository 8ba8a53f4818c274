/*
 * Keeps all waypoints of one record store in an in-memory Vector and mirrors each change into the
 * store. The constructor makes sure the store exists and starts a background thread whose run
 * loads every stored record. Add, update, remove and delete then write through to the store. Each
 * store access is wrapped in PersistentStore.setLocked(true) and setLocked(false). Index-based
 * reads come from the Vector, so getCount grows while loading is still running.
 */
package sk.galvatro.gpsdb;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.PersistentStore;

public final class WaypointDatabase implements Runnable {	
	private String storeName;
	/**
	 * Starts with room for 256 waypoints and grows by 256 at a time.
	 */
	private Vector waypoints = new Vector(256, 256);
	private Thread thread = null;
		
	public WaypointDatabase(String databaseName) {
		Console.log("initializing database: "+databaseName);
		this.storeName = databaseName;

		PersistentStore.setLocked(true);
		try {
			// Opening with create set to true makes an empty store when none exists, and it is
			// closed right away.
			RecordStore rs = RecordStore.openRecordStore(databaseName, true);
				rs.closeRecordStore();
		} catch(RecordStoreException e) { Console.log("FAILED to create database!"); Console.log(e.toString()); }
		PersistentStore.setLocked(false);
		
		// waypoints are loaded in the background
		thread = new Thread(this);
			// Loading runs at minimum priority, so the constructor returns before the waypoints
			// are loaded.
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
	}
	
	
	public final void run() {
		int recordId = -1;
		int loaded = 0;
		PersistentStore.setLocked(true);
		
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(this.storeName, true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while(re.hasNextElement()) {
				try {
					// Declared outside the loop's try so the failure message can name the record
					// id being read.
					recordId = re.nextRecordId();
					Waypoint waypoint = new Waypoint(rs.getRecord(recordId), recordId);
					// a record whose attributes could not be read is skipped, as Waypoint logged it
					if(waypoint.getData() == null) continue;
					this.waypoints.addElement(waypoint);
					loaded++;
				} catch(RecordStoreException e) {
					Console.log("FAILED loading waypoint id="+recordId+"!");
					Console.log(e.toString());
				}
			}
			// destroy frees the enumeration's resources before the store is closed.
			re.destroy();
			rs.closeRecordStore();
		} catch(RecordStoreException e) { Console.log("FAILED loading waypoints!"); Console.log(e.toString()); if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException ce) {} }
		PersistentStore.setLocked(false);
		Console.log("waypoints loaded: "+loaded);
	}
	
	
	public final void addWaypoint(Waypoint dataPoint) {
		PersistentStore.setLocked(true);
		// The waypoint enters the list before it is stored, so if storing fails it stays listed
		// with recordId -1.
		this.waypoints.addElement(dataPoint);
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(this.storeName, true);
			byte[] buffer = dataPoint.toBytes();			
			// addRecord returns the new id, which later update and remove calls need.
			dataPoint.setRecordId(rs.addRecord(buffer, 0, buffer.length));
			rs.closeRecordStore();
		} catch(RecordStoreException e) { Console.log("FAILED adding waypoint!"); Console.log(e.toString()); if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException ce) {} }
		PersistentStore.setLocked(false);
	}
	
	
	public final void updateWaypoint(Waypoint dataPoint) {
		PersistentStore.setLocked(true);
		// A waypoint that was never stored has recordId -1 and is not written.
		if(dataPoint.getRecordId() >= 0) {
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(this.storeName, true);
				byte[] buffer = dataPoint.toBytes();			
				rs.setRecord(dataPoint.getRecordId(), buffer, 0, buffer.length);
				rs.closeRecordStore();
			} catch(RecordStoreException e) { Console.log("FAILED saving waypoint!"); Console.log(e.toString()); if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException ce) {} }
		}
		PersistentStore.setLocked(false);
	}
	
	
	public final void removeWaypoint(Waypoint waypoint) {
		PersistentStore.setLocked(true);
		// The record is deleted only if the waypoint was in the list, so an unknown waypoint
		// changes nothing.
		if(this.waypoints.removeElement(waypoint)) {
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(this.storeName, true);
					rs.deleteRecord(waypoint.getRecordId());
					rs.closeRecordStore();
			} catch(RecordStoreException e) { Console.log("FAILED deleting waypoint!"); Console.log(e.toString()); if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException ce) {} }
		}
		PersistentStore.setLocked(false);
	}

	
	public final void deleteDatabase() {
		PersistentStore.setLocked(true);
		this.waypoints.removeAllElements();
		// Deleting the store removes every record. A later addWaypoint opens with create set and
		// so starts a new empty store.
		try { RecordStore.deleteRecordStore(this.storeName); } 
		catch(RecordStoreException e) { Console.log("FAILED deleting database!"); Console.log(e.toString()); }
		PersistentStore.setLocked(false);
	}

	
	public final int getCount() { return this.waypoints.size(); }

	/**
	 * Valid indexes run from 0 to getCount() - 1; any other index makes Vector throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Waypoint getWaypoint(int index) { return (Waypoint)this.waypoints.elementAt(index); }

	
}

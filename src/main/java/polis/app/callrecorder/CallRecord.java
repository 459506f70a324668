/*
 * Holds one recording's row: contact name, phone number, call direction string, call time,
 * absolute audio file path and a lock flag. The activity and service build these to pass to
 * DB.addRecord, and the activity also gets them back from DB.getAllRecords. isChecked is
 * screen-only selection state that the activity's delete and lock buttons read.
 */
package polis.app.callrecorder;

public class CallRecord {

	private int _id;
	private String _contactName;
	private String _phoneNumber;
	private String _callState;
	/**
	 * Milliseconds since the epoch, from Date.getTime or File.lastModified; cleanStorage compares
	 * it against a cutoff in the same unit.
	 */
	private Long _callTime;
	private String _fileName;
	/**
	 * 0 means unlocked; the activity toggles it between 0 and 1, and cleanStorage only deletes
	 * rows where it is 0.
	 */
	private Integer _isLocked;
	
	/**
	 * Starts false in both constructors; the delete and lock handlers act only on records where it
	 * is true.
	 */
	public boolean isChecked;

	/**
	 * Leaves every field at its default, so the boxed fields stay null until set.
	 */
	public CallRecord() {

	}
	// constructor
	public CallRecord(String contactName, String phoneNumber,String callState, Long callTime, 
			String fileName, Integer isLocked) {

		this._contactName = contactName;
		this._phoneNumber = phoneNumber;
		this._callState = callState;
		this._callTime = callTime;
		this._fileName = fileName;
		this._isLocked = isLocked;
		this.isChecked = false;

	}
	
	// constructor
	public CallRecord(int id, String contactName, String phoneNumber,String callState, Long callTime, 
	String fileName, Integer isLocked) {

		this._id = id;
		this._contactName = contactName;
		this._phoneNumber = phoneNumber;
		this._callState = callState;
		this._callTime = callTime;
		this._fileName = fileName;
		this._isLocked = isLocked;
		this.isChecked = false;

	}

	// getting ID
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int id) {
		this._id = id;
	}

	// getting Name
	public String getContactName() {
		return this._contactName;
	}

	// setting name
	public void setContactName(String contactName) {
		this._contactName = contactName;
	}

	// getting phone number
	public String getPhoneNumber() {
		return this._phoneNumber;
	}

	// setting phone number
	public void setPhoneNumber(String phoneNumber) {
		this._phoneNumber = phoneNumber;
	}
	
	// getting lock status
	public Integer getLockStatus() {
		return this._isLocked;
	}
	
	// setting lock status
	public void setLock(Integer isLocked) {
		this._isLocked = isLocked;
	}
	
	// getting phone call time
	public Long getCallTime() {
		return this._callTime;
	}
	
	// setting call time
	public void setCallTime(Long callTime) {
		this._callTime = callTime;
	}
	
	// getting call state
	public String getCallState() {
		return this._callState;
	}
	
	// setting call state
	public void setCallState(String callState) {
		this._callState = callState;
	}
	
	// getting filename
	public String getFileName() {
		return this._fileName;
	}
	
	// setting filename
	public void setFileName(String fileName) {
		this._fileName = fileName;
	}
	
}

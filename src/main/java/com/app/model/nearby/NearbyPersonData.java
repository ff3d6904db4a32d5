package com.app.model.nearby;

import java.io.Serializable;
import java.util.List;

public class NearbyPersonData implements Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -8035263278840281848L;
	
	private String spaceUrl;
	private NearbyMsgPerson nearbyMsgPerson;
	/**
	 * Serializing this object requires NearbyMsgPerson, NearbyPerson and the list's runtime class
	 * to be Serializable too, otherwise NotSerializableException is thrown.
	 */
	private List<NearbyPerson> nearbyPersons;

	public NearbyPersonData() {
		super();
	}
	/**
	 * @param spaceUrl
	 * @param nearbyMsgPerson
	 * @param nearbyPersons
	 */
	public NearbyPersonData(String spaceUrl,
			NearbyMsgPerson nearbyMsgPerson, List<NearbyPerson> nearbyPersons) {
		super();
		this.spaceUrl = spaceUrl;
		this.nearbyMsgPerson = nearbyMsgPerson;
		// The list is stored by reference, so later changes by the caller show up here.
		this.nearbyPersons = nearbyPersons;
	}
	/**
	 * @return the spaceUrl
	 */
	public String getSpaceUrl() {
		return spaceUrl;
	}
	/**
	 * @param spaceUrl the spaceUrl to set
	 */
	public void setSpaceUrl(String spaceUrl) {
		this.spaceUrl = spaceUrl;
	}

	/**
	 * @return the nearbyMsgPerson
	 */
	public NearbyMsgPerson getNearbyMsgPerson() {
		return nearbyMsgPerson;
	}
	/**
	 * @param nearbyMsgPerson the nearbyMsgPerson to set
	 */
	public void setNearbyMsgPerson(NearbyMsgPerson nearbyMsgPerson) {
		this.nearbyMsgPerson = nearbyMsgPerson;
	}
	/**
	 * @return the nearbyPersons
	 */
	public List<NearbyPerson> getNearbyPersons() {
		return nearbyPersons;
	}
	/**
	 * @param nearbyPersons the nearbyPersons to set
	 */
	public void setNearbyPersons(List<NearbyPerson> nearbyPersons) {
		this.nearbyPersons = nearbyPersons;
	}
	
	
	
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

/**
 * A point of interest on the campus map.
 */
public interface ICampusPOI {

	/**
	 * The interface fixes no unit or range for the coordinates; implementations supply them as
	 * they are.
	 */
	double getLatitude();

	double getLongitude();

	long getId();

	String getName();

	String getShortName();

	/**
	 * Null when the point is not a step of a tour.
	 */
	@Nullable
	CampusTourData getTourData();
}

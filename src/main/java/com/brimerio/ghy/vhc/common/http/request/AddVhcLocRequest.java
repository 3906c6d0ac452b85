/*
 * Builds a vehicle location report that starts as a single-point vhcLocService.addVhcLoc call and
 * can be switched to vhcLocService.addBatchLoc. The method field holds the current target.
 * getMethodIdentifier returns it, and each mutator that changes it also writes it under the
 * methodIdentifier key so the two stay equal. Call order matters: setBatchLocations switches to
 * batch, and a later setLocation switches back to single.
 */
package com.brimerio.ghy.vhc.common.http.request;

import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;

import java.util.Iterator;
import java.util.List;

public class AddVhcLocRequest extends Request {
	/**
	 * Values for setLocType, as its doc lists.
	 */
	public static final String RECEIVE_ORDER = "51";
	public static final String ELECT_BACK = "52";
	public static final String REG_DISTRIBUTION = "20";

	public AddVhcLocRequest(int vhcId, String regId) {
		put("vhcId", vhcId);
		put("regId", regId);
		// Field initializers run before this body, so this assignment repeats the default. The put
		// is what places the identifier among the parameters.
		this.method = "vhcLocService.addVhcLoc";
		put("methodIdentifier", this.method);
	}

	String method = "vhcLocService.addVhcLoc";

	@Override
	public String getMethodIdentifier() {
		return method;
	}

	public void setLocation(LocationInfo location) {
		put("lng", location.getLongitude());
		put("lat", location.getLatitude());
		put("time", location.getLocationTime());
		put("province", location.getProvince());
		put("city", location.getCity());
		put("area", location.getDistrict());
		put("address", location.getAddrStr());
		put("speed", location.getSpeed());
		this.method = "vhcLocService.addVhcLoc";
		put("methodIdentifier", this.method);
	}

	/**
	 * 位置上报的类型
	 * 
	 * @param locType
	 *            取值见 REG_DISTRIBUTION、RECEIVE_ORDER、ELECT_BACK
	 */
	public void setLocType(String locType) {
		put("loc_type", locType);
	}

	/**
	 * Fills lat, lng and time from ready-made strings instead of a LocationInfo, and leaves the
	 * target method unchanged.
	 */
	public void setXY(String lat, String lng, String time) {
		put("lat", lat);
		put("lng", lng);
		put("time", time);
	}

	public void setBatchLocations(List<LocationInfo> locs) {
		// A null or empty list adds no locs key, yet the target below still switches to batch.
		if (locs != null && locs.size() > 0) {
			StringBuffer sb = new StringBuffer();
			Iterator<LocationInfo> iterator = locs.iterator();
			while (iterator.hasNext()) {
				// Each entry ends with a semicolon, so two locations a and b give "a;b;" with a
				// trailing separator.
				sb.append(iterator.next().toLocsString() + ";");
			}
			put("locs", sb);
		}
		this.method = "vhcLocService.addBatchLoc";
		put("methodIdentifier", this.method);
	}
}

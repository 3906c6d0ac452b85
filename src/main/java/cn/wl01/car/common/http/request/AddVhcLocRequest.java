/*
 * Builds vehicle location reports, switching one request object between a single-point and a batch
 * service method. The current method sits in the mutable method field. getMethodIdentifier returns
 * that field, and it is also put into the parameters as methodIdentifier each time it changes. The
 * constructor and setLocation pick addVhcLoc and setBatchLocations picks addBatchLoc, so the last
 * of these calls decides the method.
 */
package cn.wl01.car.common.http.request;

import cn.wl01.car.baidu.lbs.LocationInfo;

import java.util.List;

public class AddVhcLocRequest extends Request {

	// loc_type 位置来源
	public final static String ELECT_BACK="52";
	public final static String RECEIVE_ORDER="51";
	public final static String REG_DISTRIBUTION="20";

	String method = "vhcLocService.addVhcLoc";

	@Override
	public String getMethodIdentifier() {

		return method;
	}

	public AddVhcLocRequest(int vhc_id, String regId) {
		put("vhcId", vhc_id);
		put("regId", regId);
		method = "vhcLocService.addVhcLoc";
		put("methodIdentifier", method);

	}

	public void setLocation(LocationInfo locInfo) {
		this.put("lng", locInfo.getLongitude());
		this.put("lat", locInfo.getLatitude());
		this.put("time", locInfo.getLocationTime());
		this.put("province", locInfo.getProvince());
		this.put("city", locInfo.getCity());
		this.put("area", locInfo.getDistrict());
		this.put("address", locInfo.getAddrStr());
		this.put("speed", locInfo.getSpeed());
		method = "vhcLocService.addVhcLoc";
		put("methodIdentifier", method);
	}

	public void setLocType(String loc_type) {
		this.put("loc_type", loc_type);
	}

	public void setXY(String lat, String lng, String time) {
		this.put("lat", lat);
		this.put("lng", lng);
		this.put("time", time);
	}

	public void setBatchLocations(List<LocationInfo> locs) {
		if (locs != null && locs.size() > 0) {
			StringBuffer locsS = new StringBuffer();
			for (LocationInfo li : locs) {
				locsS.append(li.toLocsString() + ";");
			}
			put("locs", locsS);
		}
		// addBatchLoc is chosen even when locs is null or empty; in that case no locs key is
		// added.
		method = "vhcLocService.addBatchLoc";
		put("methodIdentifier", method);
	}

}

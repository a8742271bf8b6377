package cn.com.calvelor.www.model;

import java.io.Serializable;

public class TravelLinePrice implements Serializable {

	/**
	 * A value of -1 marks a price that was never set. The VIP price keeps it when withVip is
	 * false.
	 */
	private float origin = -1;
	private float normenex = -1;
	private float vip = -1;
	private float kid = -1;

	/**
	 * The normenex price is 0.7 to 1.0 of origin, the kid price is 0 up to that same ratio, and the
	 * VIP price is 0.5 to 1.0 of normenex. For example, origin 200 with ratio 0.8 gives normenex 160.
	 */
	public static TravelLinePrice mockTravelPrcie(boolean withVip, float origin) {
		if (origin <= 0) {
			throw new IllegalArgumentException(
					"origin Price must be positive double, now it is " + origin);
		}
		TravelLinePrice model = new TravelLinePrice();
		model.origin = origin;
		final float ratio = (float) Math.random() * 0.3f + 0.7f;
		final float ratioTo = (float) Math.random() * ratio;
		model.normenex = ratio * origin;
		model.kid = ratioTo * origin;
		if (withVip) {
			model.vip = ratio * ((float) Math.random() * 0.5f + 0.5f) * origin;
		}
		return model;
	}
	
	public float getOrigin() {
		return origin;
	}

	public float getNormenex() {
		return normenex;
	}

	public float getVip() {
		return vip;
	}

	public float getKid() {
		return kid;
	}
}

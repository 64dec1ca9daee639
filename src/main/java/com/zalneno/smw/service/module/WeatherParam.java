/*
 * Holds the fields of a weather service card and reports view style 39 to the cached group view.
 * equals and hashCode cover the same nine fields, so equal instances hash alike. info2 is left out
 * of both, so a change to it alone does not make two instances differ.
 */
package com.zalneno.smw.service.module;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.CommonUtil;

public class WeatherParam extends CachedGroupView.ServiceViewStyle{
	public QueryServiceGroupResponse.GroupResponse item;
	public QueryServiceGroupResponse.GroupResponse service;
	public String info1;
	public String info2;
	public String info3;
	public String temperature;
	public String vehicleLimit;
	public String weather;
	public String weatherIocn;
	public String airIndex;

	@Override
	public int getServiceViewStyle(){
		// Fixed style code this class reports for its card.
		return 39;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier fold. A null field adds 0 at its step, and the fields are folded
		// in a fixed order.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((item == null) ? 0 : item.hashCode());
		result = prime * result + ((service == null) ? 0 : service.hashCode());
		result = prime * result + ((info1 == null) ? 0 : info1.hashCode());
		result = prime * result + ((info3 == null) ? 0 : info3.hashCode());
		result = prime * result + ((temperature == null) ? 0 : temperature.hashCode());
		result = prime * result + ((vehicleLimit == null) ? 0 : vehicleLimit.hashCode());
		result = prime * result + ((weather == null) ? 0 : weather.hashCode());
		result = prime * result + ((weatherIocn == null) ? 0 : weatherIocn.hashCode());
		result = prime * result + ((airIndex == null) ? 0 : airIndex.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final WeatherParam other = (WeatherParam) obj;
		// Fields are compared one by one through CommonUtil.equals, and the first difference
		// returns false.
		if (!CommonUtil.equals(info1, other.info1))
			return false;
		if (!CommonUtil.equals(info3, other.info3))
			return false;
		if (!CommonUtil.equals(weather, other.weather))
			return false;
		if (!CommonUtil.equals(temperature, other.temperature))
			return false;
		if (!CommonUtil.equals(weatherIocn, other.weatherIocn))
			return false;
		if (!CommonUtil.equals(vehicleLimit, other.vehicleLimit))
			return false;
		if (!CommonUtil.equals(airIndex, other.airIndex))
			return false;
		if (!CommonUtil.equals(item, other.item))
			return false;
		if (!CommonUtil.equals(service, other.service))
			return false;
		return true;
	}

}

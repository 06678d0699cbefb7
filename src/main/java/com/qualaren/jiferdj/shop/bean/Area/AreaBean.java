package com.qualaren.jiferdj.shop.bean.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * The root area element of the area XML (for example id 86, 中国) with its provinces in XML order.
 */
public class AreaBean {
	private List<ProvinceBean> provinceBean = new ArrayList<ProvinceBean>();

	public List<ProvinceBean> getProvinceBean() {
		return provinceBean;
	}
}

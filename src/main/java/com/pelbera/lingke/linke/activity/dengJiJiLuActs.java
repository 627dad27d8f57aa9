/*
 * Reuses the parent screen and only swaps the source list, read from ActKuHeXiangQis.status.
 */
package com.pelbera.lingke.linke.activity;

import com.pelbera.lingke.linke.views.ActKuHeXiangQis;

import java.util.HashMap;
import java.util.List;

/**
 * 抢单客户详情（ActKuHeXiangQis）的状态记录。
 */
public class dengJiJiLuActs extends dengJiJiLuAct {

	@Override
	protected List<HashMap<String, String>> statusList() {
		return ActKuHeXiangQis.status;
	}
}

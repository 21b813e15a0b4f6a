/*
 * Holds one purchase's amount, type, name, count, four extra strings and description, all set once
 * by the constructor. It also holds a map of pay codes keyed by payment channel, which is set
 * separately. Only the name, money, ext1 and the pay codes can be read back.
 */
package com.zenvilio.common;

import java.util.HashMap;

/**
 * 一次计费的信息：PayOutInterface 从账单 JSON 解析而来，各运营商支付按自己的 key 取计费代码。
 */
public class BillInfo {

	private int money;
	private String type;
	private String name;
	private int count;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;
	private String describe;
	private HashMap<String, String> payCode;

	public BillInfo(int money, String type, String name, int count, String ext1,
			String ext2, String ext3, String ext4, String describe) {
		this.money = money;
		this.type = type;
		this.name = name;
		this.count = count;
		this.ext1 = ext1;
		this.ext2 = ext2;
		this.ext3 = ext3;
		this.ext4 = ext4;
		this.describe = describe;
	}

	public void setPayCode(HashMap<String, String> payCode) {
		this.payCode = payCode;
	}

	/** 计费代码，如 cmpayCode、cmmmpayCode、ctotherCode、cuotherCode；没有时为 null */
	public String getPayCode(String key) {
		// Requires setPayCode to have been called; until then the map is null.
		return payCode.get(key);
	}

	public String getExt1() {
		return ext1;
	}

	public String getName() {
		return name;
	}

	public int getMoney() {
		return money;
	}
}

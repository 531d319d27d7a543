package com.welvaren.net;

/**
 * 插件配置项：名称、下载地址、zip 的 md5 及其签名
 */
public class DatEntry {
	String name, url, sign, signature;

	public String getName() {
		return name;
	}

	public String getDatDownLoadUrl() {
		return url;
	}

	public String getDatSign() {
		return sign;
	}

	public String getSignature() {
		return signature;
	}

	public String getDatZipFileName() {
		// Derived from name: "push" gives "push.zip".
		return name + ".zip";
	}
}

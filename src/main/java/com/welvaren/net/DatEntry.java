package com.welvaren.net;

public class DatEntry {
	String name, url, sign, signature;

	public String getName() { return name; }
	public String getDatDownLoadUrl() { return url; }
	public String getDatSign() { return sign; }
	public String getSignature() { return signature; }
	public String getDatZipFileName() { return name + ".zip"; }
}

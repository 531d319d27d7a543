package com.melvirex.net;

public class PluginConfig {
	private String pluginDir, dexOutputDir, fileName, className, logFlag, name;

	public String getPluginDir() { return pluginDir; }
	public void setPluginDir(String v) { pluginDir = v; }
	public String getDexOutputDir() { return dexOutputDir; }
	public void setDexOutputDir(String v) { dexOutputDir = v; }
	public String getFileName() { return fileName; }
	public void setFileName(String v) { fileName = v; }
	public String getClassName() { return className; }
	public void setClassName(String v) { className = v; }
	public void setLogFlag(String v) { logFlag = v; }
	public boolean isLogEnabled() { return "1".equals(logFlag); }
	public String getName() { return name; }
	public void setName(String v) { name = v; }
}

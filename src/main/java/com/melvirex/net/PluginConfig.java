package com.melvirex.net;

public class PluginConfig
{
    private String pluginDir;
    private String dexOutputDir;
    /**
     * File name inside pluginDir, e.g. "push.zip".
     */
    private String fileName;
    private String className;
    private String logFlag;
    private String name;

    public String getPluginDir()
    {
        return pluginDir;
    }

    public void setPluginDir(String pluginDir)
    {
        this.pluginDir = pluginDir;
    }

    public String getDexOutputDir()
    {
        return dexOutputDir;
    }

    public void setDexOutputDir(String dexOutputDir)
    {
        this.dexOutputDir = dexOutputDir;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public void setLogFlag(String logFlag)
    {
        this.logFlag = logFlag;
    }

    /**
     * Only the exact text "1" enables logging; null, "" or "true" do not.
     */
    public boolean isLogEnabled()
    {
        return "1".equals(logFlag);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}

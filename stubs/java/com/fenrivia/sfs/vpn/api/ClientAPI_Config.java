// Stand-in for the OpenVPN 3 client Java API class ClientAPI_Config (the settings handed to eval_config/connect).
package com.fenrivia.sfs.vpn.api;

public class ClientAPI_Config {
    private String content = "";
    private String privateKeyPassword = "";
    private boolean tunPersist;
    private String guiVersion = "";
    private String platformVersion = "";
    private String hwAddrOverride = "";
    private boolean info;
    private boolean allowLocalLanAccess;
    private boolean retryOnAuthFailed;
    private boolean enableLegacyAlgorithms;
    private boolean enableRouteEmulation;
    private String tlsCertProfileOverride = "";

    public String getContent() { return content; }
    public void setContent(String value) { content = value; }
    public String getPrivateKeyPassword() { return privateKeyPassword; }
    public void setPrivateKeyPassword(String value) { privateKeyPassword = value; }
    public boolean getTunPersist() { return tunPersist; }
    public void setTunPersist(boolean value) { tunPersist = value; }
    public String getGuiVersion() { return guiVersion; }
    public void setGuiVersion(String value) { guiVersion = value; }
    public String getPlatformVersion() { return platformVersion; }
    public void setPlatformVersion(String value) { platformVersion = value; }
    public String getHwAddrOverride() { return hwAddrOverride; }
    public void setHwAddrOverride(String value) { hwAddrOverride = value; }
    public boolean getInfo() { return info; }
    public void setInfo(boolean value) { info = value; }
    public boolean getAllowLocalLanAccess() { return allowLocalLanAccess; }
    public void setAllowLocalLanAccess(boolean value) { allowLocalLanAccess = value; }
    public boolean getRetryOnAuthFailed() { return retryOnAuthFailed; }
    public void setRetryOnAuthFailed(boolean value) { retryOnAuthFailed = value; }
    public boolean getEnableLegacyAlgorithms() { return enableLegacyAlgorithms; }
    public void setEnableLegacyAlgorithms(boolean value) { enableLegacyAlgorithms = value; }
    public boolean getEnableRouteEmulation() { return enableRouteEmulation; }
    public void setEnableRouteEmulation(boolean value) { enableRouteEmulation = value; }
    public String getTlsCertProfileOverride() { return tlsCertProfileOverride; }
    public void setTlsCertProfileOverride(String value) { tlsCertProfileOverride = value; }
}

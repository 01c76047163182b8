// Stand-in for the Youbora (NPAW) analytics library, which is not served: the options of a view,
// kept in a map and sent nowhere.
package com.npaw.youbora.lib6.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setter stores its value in one map under a dotted key, and get is the only way to read it
 * back, whereas Youbora's Options has a getter for each option.
 */
public class Options {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void setAccountCode(String value) { values.put("accountCode", value); }
    public void setAppName(String value) { values.put("app.name", value); }
    public void setAppReleaseVersion(String value) { values.put("app.releaseVersion", value); }
    public void setContentTitle(String value) { values.put("content.title", value); }
    public void setContentIsLive(Boolean value) { values.put("content.isLive", value); }
    public void setContentResource(String value) { values.put("content.resource", value); }
    public void setContentId(String value) { values.put("content.id", value); }
    public void setContentType(String value) { values.put("content.type", value); }
    public void setContentGenre(String value) { values.put("content.genre", value); }
    public void setContentChannel(String value) { values.put("content.channel", value); }
    public void setUsername(String value) { values.put("user.name", value); }
    public void setUserType(String value) { values.put("user.type", value); }
    public void setContentCustomDimension1(String value) { values.put("content.customDimension.1", value); }
    public void setContentCustomDimension2(String value) { values.put("content.customDimension.2", value); }
    public void setContentCustomDimension3(String value) { values.put("content.customDimension.3", value); }
    public void setContentCustomDimension4(String value) { values.put("content.customDimension.4", value); }
    public void setContentCustomDimension5(String value) { values.put("content.customDimension.5", value); }
    public void setContentCustomDimension6(String value) { values.put("content.customDimension.6", value); }
    public void setContentCustomDimension7(String value) { values.put("content.customDimension.7", value); }
    public void setContentCustomDimension8(String value) { values.put("content.customDimension.8", value); }
    public void setContentCustomDimension9(String value) { values.put("content.customDimension.9", value); }
}

// Stand-in for RongCloud IMKit's RongExtensionManager: holds the input bar's extension config.
package io.rong.imkit.conversation.extension;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private DefaultExtensionConfig mConfig = new DefaultExtensionConfig();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void setExtensionConfig(DefaultExtensionConfig config) {
        mConfig = config;
    }

    public DefaultExtensionConfig getExtensionConfig() {
        return mConfig;
    }
}

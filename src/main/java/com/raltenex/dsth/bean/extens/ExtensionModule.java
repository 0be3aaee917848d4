/*
 * Supplies the chat input bar's plugins, adding a RedPackagePlugin for group chats only.
 */
package com.raltenex.dsth.bean.extens;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 聊天室的扩展栏: 默认插件之外, 群聊里加上发红包
 */
public class ExtensionModule extends DefaultExtensionModule {
    private String targetId;

    public ExtensionModule(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Appends to the parent's list, so the new plugin comes after the defaults; that list must
        // accept additions.
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        // Private and other conversation types get the default list unchanged.
        if (conversationType == Conversation.ConversationType.GROUP) {
            pluginModules.add(new RedPackagePlugin());
        }
        return pluginModules;
    }
}

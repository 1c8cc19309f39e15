// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): the "send a picture" entry of the chat input bar.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}

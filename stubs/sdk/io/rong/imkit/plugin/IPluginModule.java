// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): one entry of the chat input bar's "+" panel
// (image, file, ...). The stand-in's input bar shows no panel, so a plugin is only a marker type.
package io.rong.imkit.plugin;

public interface IPluginModule {
}

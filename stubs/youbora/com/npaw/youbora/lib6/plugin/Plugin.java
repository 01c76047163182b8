// Stand-in for the Youbora (NPAW) analytics library, which is not served: the plugin holds the
// options and the adapter of one view and sends nothing.
package com.npaw.youbora.lib6.plugin;

import android.content.Context;

public class Plugin {
    private final Options options;
    private PlayerAdapter<?> adapter;

    public Plugin(Options options, Context context) {
        this.options = options;
    }

    public Options getOptions() { return options; }

    public PlayerAdapter<?> getAdapter() { return adapter; }

    public void setAdapter(PlayerAdapter<?> adapter) { this.adapter = adapter; }

    public void removeAdapter() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
    }

    public void fireStop() {
    }
}

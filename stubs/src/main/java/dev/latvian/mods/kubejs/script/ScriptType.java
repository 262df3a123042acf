// Stand-in for KubeJS's ScriptType: which scripts a post reaches.
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    STARTUP, SERVER, CLIENT
}

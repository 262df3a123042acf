// Stand-in for KubeJS's KubeEvent: what script handlers receive.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {
}

// Stand-in for Jade's IWailaPlugin: a mod's entry into Jade.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}

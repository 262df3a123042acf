// Stand-in for EMI's EmiPlugin: a mod's entry into EMI, run on every EMI reload.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}

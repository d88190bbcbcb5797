// Stand-in for FML IExtensionPoint: marks the extensions a mod hands to its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}

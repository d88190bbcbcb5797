// Stand-in for Catnip Pointing: the screen direction an overlay arrow points in.
package net.createmod.catnip.math;

public enum Pointing {
    LEFT, DOWN
}

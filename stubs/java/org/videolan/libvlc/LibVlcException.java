// Stand-in for libVLC's exception thrown when the player cannot be created.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}

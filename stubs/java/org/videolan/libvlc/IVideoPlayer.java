// Stand-in for libVLC's video output callback interface (the renderer is not available here).
package org.videolan.libvlc;

public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}

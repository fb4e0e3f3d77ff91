package sensetime;

/**
 * The camera frames the effects work on: size, pixel format, rotation, crop and facing.
 */
public class CameraParams {
    public int width;
    public int height;
    public int pixelFormat;
    public int rotation;
    public int cropWidth;
    public int cropHeight;
    public boolean frontCamera;
}
